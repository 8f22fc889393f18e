/*
 * Shows a news image in an ImageView, trying quick sources before a network load. display first
 * checks the image loader's memory cache, then a separate BitmapCache keyed by url, and only then
 * calls loadImage. loadImage either decodes image data carried by the bound NewsItem's first image
 * through ImageLoaderProxy or hands off to AppImageLoader. Several paths end in loadCached, which
 * fetches the url and applies the result only if the view is still bound to it. Set the news item
 * and options through the chained setters before calling display.
 */
package com.belvalin.adapters.vh.recycler.news.image.binder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.image.BitmapCache;
import com.belvalin.imaging.ImageCacheKeys;
import com.belvalin.imaging.ImageLoaderProxy;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.res.AppResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class NewsImageBinder {
    /**
     * Used only when the memory cache already holds the bitmap; null falls back to
     * ImageDisplayOptions.nextColorOptions().
     */
    private DisplayImageOptions displayOptions;

    /**
     * Source of the inline image data read by loadImage; it may stay null, in which case
     * getFirstImageItem yields a fresh ImageItem.
     */
    private NewsItem newsItem;

    /**
     * When the first image carries its own data, it is displayed directly, and both success and
     * failure then go on to loadCached for the url. The caller's listener is passed on only in the
     * other branch.
     */
    private void loadImage(final ImageView imageView, final String url, ImageLoadingListener listener) {
        final ImageItem imageItem = getFirstImageItem(newsItem);
        if (imageItem != null && imageItem.hasImageData()) {
            ImageLoaderProxy.getInstance().display(url, imageItem.getImageData(), imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadCached(imageView, url);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadCached(imageView, url);
                }
            });
        } else {
            AppImageLoader.getInstance().displayWithListener(url, imageView, ImageDisplayOptions.nextColorOptions(), listener);
        }
    }

    private void loadCached(final ImageView imageView, final String url) {
        AppImageLoader.getInstance().loadImage(url, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The check runs when the callback fires, since by then a later display call may
                // have tagged a recycled view with another url; a result for the old url is
                // dropped.
                if (imageView != null && AppImageLoader.isBoundTo(imageView, url)) {
                    imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (imageView != null && AppImageLoader.isBoundTo(imageView, url)) {
                    imageView.setImageResource(AppResources.Drawables.imageloading_color_1);
                }
            }
        });
    }

    public NewsImageBinder setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
        return this;
    }

    public NewsImageBinder setDisplayOptions(DisplayImageOptions displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public void display(final String url, final ImageView imageView, ImageLoadingListener listener) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            if ("null".equalsIgnoreCase(url)) {
                return;
            }
            if (imageView != null) {
                // The tag records the url this view now expects, before any asynchronous load
                // starts.
                imageView.setTag(url);
            }
            try {
                ImageViewAware imageViewAware = new ImageViewAware(imageView);
                String memoryCacheKey = ImageCacheKeys.generate(url, imageViewAware);
                Bitmap cache = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
                if (cache == null) {
                    // Second-level cache: a hit is shown at once, and loadCached then reloads the
                    // url and sets the result over it.
                    if ((cache = BitmapCache.getInstance().getBitmap(url)) == null) {
                        loadImage(imageView, url, listener);
                    } else {
                        imageView.setImageBitmap(cache);
                        loadCached(imageView, url);
                    }
                } else {
                    AppImageLoader.getInstance().displayWithListener(url, imageView, displayOptions != null ? displayOptions : ImageDisplayOptions.nextColorOptions(), listener);
                }
            } catch (OutOfMemoryError e) {
                AppImageLoader.getInstance().handleOutOfMemory();
            }
        }
    }

    /**
     * This implementation never returns null: a null item, a null list or an empty list gives a
     * new ImageItem, otherwise the first element.
     */
    protected ImageItem getFirstImageItem(NewsItem newsItem) {
        if (newsItem == null || newsItem.images == null || newsItem.images.size() <= 0) {
            return new ImageItem();
        }
        return newsItem.images.get(0);
    }
}
