/*
 * Row holder for a media entry with an icon, a name and a subscribe toggle. The constructor looks
 * up the views unless the row type is 3, and bind fills them and wires click callbacks that report
 * the row's position and media to the given listeners. bind skips media whose itemType is 3, so
 * that check must agree with the type the holder was built with.
 */
package com.belvalin.adapters.vh.recycler.news.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvalin.adapters.mixed.SubscribeMediaAdapter;
import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.mvp.ui.subscribe.adapters.MediaAdapter;
import com.belvalin.res.AppResources;

public class MediaSubscribeHolder extends RecyclerViewHolder {

    public View itemView;
    public ImageView mediaImage;
    public TextView mediaName;
    public ToggleButton subscribeButton;

    public MediaSubscribeHolder(View itemView, int type) {
        super(itemView);
        // Type 3 rows leave every view field null, which is why bind must return early for the
        // same type.
        if (type == 3) {
            return;
        }
        this.itemView = itemView;
        mediaImage = (ImageView) findViewById(AppResources.IdRes.media_imageview);
        mediaName = (TextView) findViewById(AppResources.IdRes.media_name_tv);
        subscribeButton = (ToggleButton) findViewById(AppResources.IdRes.media_subcribe_btn);
        subscribeButton.setVisibility(View.VISIBLE);
    }

    public void bind(final NewsMedia media, final int position, final MediaAdapter.OnSubscribeListener subscribeListener, final SubscribeMediaAdapter.MediaSelectListener selectListener) {
        if (media.itemType == 3) {
            return;
        }
        AppImageLoader.getInstance().display(media.iconUrl, mediaImage, ImageDisplayOptions.getMediaDefaultOptions());
        mediaName.setText(media.name);
        subscribeButton.setChecked(media.subscribed);
        // Listeners are replaced on every bind, so a recycled row never reports a previous item.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeListener != null) {
                    // A ToggleButton flips its checked state before onClick runs, so isChecked
                    // here is the new state; position is the value captured at bind time.
                    subscribeListener.onSubscribeChanged(position, subscribeButton.isChecked());
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onMediaSelected(media);
                }
            }
        });
    }
}
