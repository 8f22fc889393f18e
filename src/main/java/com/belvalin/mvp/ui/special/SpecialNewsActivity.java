/*
 * Reads the topic item from the intent and reports a push open when a push id came with it. It
 * then builds, in code, a title above a list. The topic's articles are loaded by its newsId. Each
 * answer appends items to the items list and titles to the adapter in the same order, so a row
 * position indexes items directly. A tap opens that article with the caller's news source, and
 * answers with null data or arriving while the activity finishes are dropped.
 */
package com.belvalin.mvp.ui.special;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.push.common.PushTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic: its title and its news. The topic item comes as the "news" extra (topic push) or
 * through NewsDetailHelper (feed); a tap on a row opens that news.
 */
public class SpecialNewsActivity extends Activity {
    /**
     * Kept parallel to the adapter's titles: index i in both is the same article.
     */
    final List<NewsItem> items = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsItem topic = NewsDetailHelper.fromIntent(getIntent());
        String pushId = getIntent().getStringExtra("push_id");
        if (!TextUtils.isEmpty(pushId)) {
            PushTracker.reportOpened(this, pushId, "topic");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(topic.title);
        root.addView(title);
        ListView list = new ListView(this);
        // Starts empty on a growable list so adapter.add can append titles. ArrayAdapter then
        // notifies the list of each addition.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putString("news_source", getIntent().getStringExtra("news_source"));
                NewsNavigator.openNewsDetail(SpecialNewsActivity.this, items.get(position), extras);
            }
        });
        root.addView(list);
        setContentView(root);
        ApiFactory.getArticleRequests().loadTopicArticles(topic.newsId, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> data) {
                if (data == null || isFinishing()) {
                    return;
                }
                for (NewsItem item : data) {
                    items.add(item);
                    adapter.add(item.title);
                }
            }
        });
    }
}
