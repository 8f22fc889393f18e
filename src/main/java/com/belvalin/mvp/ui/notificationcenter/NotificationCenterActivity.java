/*
 * Lists notifications in a ListView built in code, with each row showing an entry's title and
 * summary. load asks for the page that follows a given entry id and appends the answer to the
 * adapter. The scroll listener calls load with the last entry's id whenever the last row is
 * visible. The loading flag lets only one request run at a time.
 */
package com.belvalin.mvp.ui.notificationcenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsReplyEntry;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.NotificationRequests;
import com.belvalin.push.common.PushTracker;

import java.util.List;

/**
 * The user's notifications (replies, likes), paged by the last entry's id; a tap marks one read.
 */
public class NotificationCenterActivity extends AppCompatActivity {
    final NotificationRequests requests = new NotificationRequests();
    ArrayAdapter<NewsReplyEntry> adapter;
    /**
     * True while a request is out, and it stays true after an empty page, so paging stops for the
     * rest of the activity's life.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pushId = getIntent().getStringExtra("push_id");
        // Opens from a push are reported with the "comment" kind.
        if (pushId != null) {
            PushTracker.reportOpened(this, pushId, "comment");
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<NewsReplyEntry>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                NewsReplyEntry entry = getItem(position);
                // Title and summary are joined by a newline, so each row shows two lines in the
                // stock one-text layout.
                view.setText(entry.title + "\n" + entry.summary);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is null, so the answer is ignored and the row keeps its look.
                requests.markNotificationRead(adapter.getItem(position).id, null);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires on every scroll callback while the last row shows. For example, total 20,
                // first 12 and visible 8 give 20 >= 20, so load runs with the id of entry 19;
                // repeated calls are dropped while loading is set.
                if (total > 0 && first + visible >= total) {
                    load(adapter.getItem(total - 1).id);
                }
            }
        });
        setContentView(listView);
        // The first page is asked for with a null id, meaning no earlier entry.
        load(null);
    }

    void load(String readTag) {
        if (loading) {
            return;
        }
        loading = true;
        requests.getNotifications("", readTag, new ApiCallback<List<NewsReplyEntry>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsReplyEntry> list) {
                // An empty page leaves loading set: the list has ended.
                loading = list == null || list.isEmpty();
                // A null list, as after a failed request, adds nothing but also leaves loading
                // set, so paging stops after a failure as well.
                if (list != null) {
                    adapter.addAll(list);
                }
            }
        });
    }
}
