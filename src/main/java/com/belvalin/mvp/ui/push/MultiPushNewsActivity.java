/*
 * Reads a list of news items and a push id from the launching intent, and reports the push as
 * opened when the id is present. It lists the items' titles in a plain list view. Titles are built
 * from newsList in order, so a row position indexes newsList directly. A tap opens that item's
 * detail and passes on the push id, the caller's news source and the one-based row position.
 */
package com.belvalin.mvp.ui.push;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.push.common.PushTracker;
import com.belvalin.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened from a push that carries several news: their titles in a list; a tap opens the news.
 */
public class MultiPushNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_push_news);
        // May be null; then the list has no rows, so no tap can reach newsList.get below.
        final List<NewsItem> newsList = getIntent().getParcelableArrayListExtra("news");
        final String pushId = getIntent().getStringExtra("push_id");
        if (!TextUtils.isEmpty(pushId)) {
            PushTracker.reportOpened(this, pushId, "article");
        }

        List<String> titles = new ArrayList<>();
        if (newsList != null) {
            for (NewsItem item : newsList) {
                titles.add(item.title);
            }
        }
        ListView listView = (ListView) findViewById(R.id.push_news_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putString("push_id", pushId);
                extras.putString("news_source", getIntent().getStringExtra("news_source"));
                // One-based: the first row is sent as 1.
                extras.putInt("list_pos", position + 1);
                NewsNavigator.openNewsDetail(MultiPushNewsActivity.this, newsList.get(position), extras);
            }
        });
    }
}
