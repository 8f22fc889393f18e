/*
 * Shows a category row: it binds the title view and a "choose" layout whose tap opens
 * ChooseCateActivity with the boolean extra from_list set to true. A tap on the row itself only
 * writes a log line.
 */
package com.belvalin.adapters.vh.recycler.news.local;

import android.content.Intent;
import android.view.View;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.res.AppResources;
import com.belvalin.utils.LogUtil;

public class CateViewHolder extends NewsViewHolder {
    public View chooseGoLayout;
    public View goChooseTv;

    public CateViewHolder(View itemView) {
        super(itemView);
        // The view is cast and stored in the inherited titleTv field, so the base class's own code
        // that uses titleTv sees this row's title view.
        titleTv = (android.widget.TextView) findViewById(AppResources.IdRes.news_item_title_tv);
        chooseGoLayout = findViewById(AppResources.IdRes.choose_go_layout);
        goChooseTv = findViewById(AppResources.IdRes.go_choose_tv);
        chooseGoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChooseCateActivity.class);
                intent.putExtra("from_list", true);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * This override never calls the listener, so a tap on the row does nothing apart from the log
     * line; only chooseGoLayout navigates anywhere.
     */
    @Override
    protected void clickItemView(NewsItem item, ItemClickListener<NewsItem> listener) {
        LogUtil.log("", "### click cate");
    }
}
