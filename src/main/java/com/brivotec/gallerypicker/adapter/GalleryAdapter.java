/*
 * Displays media items as a grid of square thumbnails, marks videos with a play icon and forwards
 * taps to the item click listener. onCreateViewHolder inflates gallery_item_layout and passes each
 * holder the adapter's click listener and image loader. bind then sizes the cell and draws the
 * picture from the loader's cache, or starts a load. It also installs a click handler that drops
 * rapid repeat taps and stops videos of 15 MiB or more with a toast.
 */
package com.brivotec.gallerypicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivotec.gallerypicker.callback.ImageLoader2;
import com.brivotec.gallerypicker.domain.GalleryItem;
import com.brivotec.gallerypicker.Resources2;
import com.brivotec.utils.ClickUtils;
import com.brivotec.utils.DimenUtils;
import com.brivotec.utils.adapter.BaseRecyclerAdapter;
import com.brivotec.utils.adapter.holder.BaseViewHolder;
import com.brivotec.utils.listener.OnItemClickListener;

import java.io.File;

/**
 * 相册适配器
 */

public class GalleryAdapter extends BaseRecyclerAdapter<GalleryItem> {

    /**
     * May be null, in which case no thumbnail is drawn. Holders capture this value when they are
     * created, so set it before the list is shown.
     */
    private ImageLoader2 imageLoader;

    public GalleryAdapter setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }


    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(Resources2.Layouts.gallery_item_layout, parent, false);
        return new GalleryViewHolder(convertView, itemClickListener, imageLoader);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    static class GalleryViewHolder extends BaseViewHolder<GalleryItem> {

        private ImageView imageView;
        private ImageView typeView;
        private ImageLoader2 imageLoader;
        /**
         * Side length in pixels of a square cell, computed on the first bind; -1 means not
         * computed yet.
         */
        private int itemSize = -1;

        public GalleryViewHolder(View convertView, final OnItemClickListener<GalleryItem> listener, ImageLoader2 imageLoader) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(Resources2.Ids.item_imageview);
            typeView = (ImageView) convertView.findViewById(Resources2.Ids.item_type_imageview);
            itemClickListener = listener;
            this.imageLoader = imageLoader;
        }

        private void resize(GalleryItem item) {
            if (itemSize == -1) {
                Context context = imageView.getContext();
                // Four cells share the screen width minus 15 dp of spacing. For example, a 1080 px
                // wide screen at density 3 gives (1080 - 45) / 4 = 258 px, and integer division
                // drops any remainder.
                itemSize = (DimenUtils.screenWidth(context) - DimenUtils.dpToPx(context, 15.0f)) / 4;
            }
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Layout params are replaced only when they differ, since setLayoutParams requests a
            // new layout pass.
            if (lp.width != itemSize || lp.height != itemSize) {
                lp.width = itemSize;
                lp.height = itemSize;
                imageView.setLayoutParams(lp);
            }
        }

        private void setTypeVisibility(int visibility) {
            if (typeView != null) {
                typeView.setVisibility(visibility);
            }
        }

        /**
         * Returns true only when the file at item.path exists and is at least 15 × 1024 × 1024 =
         * 15,728,640 bytes. A missing file counts as not too big.
         */
        private boolean isTooBig(GalleryItem item) {
            File file = new File(item.path);
            if (file.exists()) {
                long length = file.length();
                if (length >= 15 * 1024 * 1024) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void bind(final GalleryItem item, final int position) {
            resize(item);

            String url = "file://" + item.path;

            Bitmap bitmap = null;
            if (imageLoader != null) {
                bitmap = imageLoader.getCachedBitmap(url, imageView);
            }
            // A cached bitmap is set directly and the URL is stored as the view's tag; on a miss
            // the load is handed to the loader instead.
            if (bitmap != null) {
                imageView.setTag(url);
                imageView.setImageBitmap(bitmap);
            } else {
                if (imageLoader != null) {
                    imageLoader.load(url, imageView);
                }
            }

            if (item.isVideo()) {
                setTypeVisibility(View.VISIBLE);
                // typeView is used here without the null check that setTypeVisibility performs, so
                // video rows need item_type_imageview present in the layout.
                typeView.setImageResource(Resources2.Drawables.news_video_play);
            } else {
                setTypeVisibility(View.GONE);
            }


            // Each bind replaces the previous listener, so the item and position captured here
            // match the row currently shown. Taps that ClickUtils reports as too fast are ignored,
            // and nothing happens when no item listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    if (itemClickListener != null) {
                        if (item.isVideo() && isTooBig(item)) {
                            Toast.makeText(v.getContext(), Resources2.Strings.video_too_big, Toast.LENGTH_LONG).show();
                        } else {
                            itemClickListener.onItemClick(item, position);
                        }
                    }
                }
            });
        }
    }
}
