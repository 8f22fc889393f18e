package com.belvalin.adapters.vh.recycler.news.video.holder2;

import android.view.View;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.action.VideoNewsActionHolder;
import com.belvalin.beans.NewsItem;

public class ImageVideoHolder extends BaseVideoHolder {

    public ImageVideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected NewsActionHolder createSubHolder() {
        return new VideoNewsActionHolder(itemView);
    }

    @Override
    protected int getPlayerType() {
        // Player type 6.
        return 6;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        super.attachNewsItem(position, newsItem);
        // Called after the base binding. The read state follows the item's read flag, and
        // newsItem must be non-null.
        setRead(newsItem.read);
    }
}
