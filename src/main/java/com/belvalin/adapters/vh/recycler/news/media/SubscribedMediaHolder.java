/*
 * Row holder for a subscribed media entry showing an icon, name, latest content, publish time and
 * unread badge. Views are looked up in the constructor unless the type is 3, and bind fills them
 * and sets a click callback that passes the media to the listener. bind returns early for itemType
 * 3, matching the constructor's skip.
 */
package com.belvalin.adapters.vh.recycler.news.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.adapters.mixed.SubscribeMediaAdapter;
import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.res.AppResources;
import com.belvalin.utils.time.TimeFormatter;

public class SubscribedMediaHolder extends RecyclerViewHolder {

    public View itemView;
    public ImageView mediaImage;
    public TextView mediaName;
    private TextView contentTv;
    private TextView timeTv;
    private TextView unreadTv;

    public SubscribedMediaHolder(View itemView, int type) {
        super(itemView);
        if (type == 3) {
            return;
        }
        this.itemView = itemView;
        mediaImage = (ImageView) findViewById(AppResources.IdRes.media_imageview);
        mediaName = (TextView) findViewById(AppResources.IdRes.media_name_tv);
        contentTv = (TextView) findViewById(AppResources.IdRes.subscribed_content_tv);
        timeTv = (TextView) findViewById(AppResources.IdRes.subscribed_time_tv);
        unreadTv = (TextView) findViewById(AppResources.IdRes.subscribed_unread_tv);
    }

    public void bind(final NewsMedia media, final SubscribeMediaAdapter.MediaSelectListener listener) {
        if (media.itemType == 3) {
            return;
        }
        AppImageLoader.getInstance().display(media.iconUrl, mediaImage, ImageDisplayOptions.getMediaDefaultOptions());
        mediaName.setText(media.name);
        timeTv.setText(TimeFormatter.getInstance().formatPublishTime(media.updateTime));
        contentTv.setText(media.content);
        // The cast requires the name view's parent to be a RelativeLayout; the params are edited
        // in place and set back below so the new margin takes effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaName.getLayoutParams();
        // Both branches set the margin and the badge visibility because a recycled holder may
        // carry the previous item's state. For example, a row that showed a badge and is later
        // bound to media with unreadCount 0 must drop both the badge and the margin.
        if (media.unreadCount > 0) {
            unreadTv.setVisibility(View.VISIBLE);
            // The right margin keeps room beside the name for the now visible badge.
            params.rightMargin = (int) (getContext().getResources().getDimension(AppResources.DimenRes.subscribe_name_right_margin));
            unreadTv.setText(getContext().getString(AppResources.Strings.new_stories, media.unreadCount));
        } else {
            params.rightMargin = 0;
            unreadTv.setVisibility(View.GONE);
        }
        mediaName.setLayoutParams(params);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMediaSelected(media);
                }
            }
        });
    }
}
