/*
 * Category chooser that shows the ChannelManager channels in a plain ListView. A tap opens that
 * channel's category news and closes the chooser.
 */
package com.belvalin.mvp.ui.category;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.main.widgets.CategoryListView;
import com.belvalin.utils.ChannelManager;

import java.util.List;

/**
 * The category chooser: the channel list; a tap opens that category's news.
 */
public class ChooseCateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // Kept in a final local, so a tapped position indexes the same list that was shown.
        final List<ChannelItem> channels = ChannelManager.getInstance().getChannels();
        new CategoryListView().showCategories(listView, channels, new CategoryListView.CategoryClickListener() {
            @Override
            public void onCategoryClick(int pos) {
                CategoryNewsActivity.start(ChooseCateActivity.this, channels.get(pos).category);
                // Finishing after the start means Back from the category news skips this chooser.
                finish();
            }
        });
    }
}
