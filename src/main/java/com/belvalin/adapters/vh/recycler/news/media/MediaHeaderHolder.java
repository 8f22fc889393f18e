/*
 * Header row for a media page that fills its icon and name once, at construction, from the
 * NewsMedia passed in, so a later news-item bind changes nothing.
 */
package com.belvalin.adapters.vh.recycler.news.media;

import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.res.AppResources;
import com.belvalin.widgets.image.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaHeaderHolder extends NewsViewHolder {

    private CircleImageView icon;

    private TextView title;

    public MediaHeaderHolder(View itemView, NewsMedia media) {
        super(itemView);
        bindMedia(itemView, media);
    }

    private void bindMedia(View view, NewsMedia media) {
        icon = (CircleImageView) view.findViewById(AppResources.IdRes.media_icon_iv);
        title = (TextView) view.findViewById(AppResources.IdRes.subscribe_list_title_tv);

        // With null media the icon and title keep their layout defaults.
        if (media != null) {
            ImageLoader.getInstance().displayImage(media.iconUrl, icon, ImageDisplayOptions.getMediaDefaultOptions());
            title.setText(media.name);
        }
    }

    /**
     * Empty because all content comes from the constructor's media.
     */
    @Override
    public void attachNewsItem(int pos, NewsItem newsItem) {

    }
}
