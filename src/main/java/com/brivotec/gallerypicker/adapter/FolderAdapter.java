/*
 * Shows a list of folders in a RecyclerView, each row holding a thumbnail, the folder name and its
 * item count in parentheses. onCreateViewHolder inflates the folder_item layout. It gives each new
 * holder the base adapter's click listener and the image loader set beforehand. bind then fills
 * the text views and asks the loader to draw the row's picture.
 */
package com.brivotec.gallerypicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotec.gallerypicker.Resources2;
import com.brivotec.gallerypicker.callback.ImageLoader2;
import com.brivotec.gallerypicker.domain.Folder;
import com.brivotec.utils.adapter.BaseRecyclerAdapter;
import com.brivotec.utils.adapter.holder.BaseViewHolder;
import com.brivotec.utils.listener.OnItemClickListener;

public class FolderAdapter extends BaseRecyclerAdapter<Folder> {

    /**
     * Optional: when null, rows show text only and no thumbnail load is requested. Set it before
     * holders are created, since each holder keeps the value it was given.
     */
    private ImageLoader2 imageLoader;

    public FolderAdapter setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflate(Resources2.Layouts.folder_item, parent), itemClickListener, imageLoader);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    static class FolderViewHolder extends BaseViewHolder<Folder> {

        public ImageView imageView;

        public TextView nameView;

        public TextView countView;

        private ImageLoader2 imageLoader;

        public FolderViewHolder(View view, final OnItemClickListener<Folder> listener, ImageLoader2 imageLoader) {
            super(view);
            this.imageView = (ImageView) findView(Resources2.Ids.item_imageview);
            this.nameView = (TextView) findView(Resources2.Ids.item_name);
            this.countView = (TextView) findView(Resources2.Ids.item_count);
            this.itemClickListener = listener;
            this.imageLoader = imageLoader;
        }

        @Override
        public void bind(Folder folder, int position) {
            super.bind(folder, position);
            this.nameView.setText(folder.name);
            this.countView.setText("(" + folder.getCount() + ")");

            String uri;
            // The first row takes its picture from the folder's second item (index 1) rather than
            // from its cover at index 0. getItemUri returns an empty string when the folder has
            // fewer than two items, and that empty string is still passed to the loader.
            if (position == 0) {
                uri = folder.getItemUri(1);
            } else {
                uri = folder.getCoverUri();
            }
            if (imageLoader != null) {
                imageLoader.load(uri, imageView);
            }
        }
    }
}
