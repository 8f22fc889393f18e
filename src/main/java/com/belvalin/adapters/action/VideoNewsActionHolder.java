/*
 * Extends the action row for video items. For topic-type items whose videoSourceType is not
 * 140082, the download button is shown and downloads the video through the VideoViewHolder. For
 * such items a WhatsApp share waits until the video is downloaded or already a local path.
 * isDownloadable and isDownloaded widen the base checks, and bindViews also adjusts the
 * placeholder weight and side padding. checkVideo stores videoUrl as a side effect, and
 * isVideoPlayable and refreshDownloadIcon read that stored value.
 */
package com.belvalin.adapters.action;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadController;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.mvp.ui.newsdetail.callback.NewsDetailActionCallback;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.FileUtils;

public class VideoNewsActionHolder extends NewsActionHolder implements NewsDetailActionCallback {

    private String videoUrl = "";
    private View placeholderView;
    private VideoViewHolder videoListener;

    public VideoNewsActionHolder(View v) {
        super(v);
    }

    public VideoNewsActionHolder(View v, boolean isFavoriteLayout) {
        super(v);
    }

    /**
     * Only this constructor sets videoListener. Without it, download clicks on topic items only
     * refresh the icon, and deferred shares are never registered.
     */
    public VideoNewsActionHolder(View v, final VideoViewHolder videoListener) {
        super(v);
        this.videoListener = videoListener;
    }

    @Override
    protected void shareToWhatsApp(final Context context) {
        // The URL is read again here rather than taken from videoUrl. When the video is neither
        // downloaded nor an absolute path, the share is put off.
        if (item.isTopicType() && item.videoSourceType != 140082) {
            String url = ClockUtils.getVideoUrl(item);
            if (!VideoDownloadHelper.getDownloader().isDownloaded(url) && !VideoDownloadHelper.isAbsolutePath(url)) {
                requestVideoPlay(context);
                return;
            }
        }
        super.shareToWhatsApp(context);
    }

    /**
     * The registered listener calls shareToWhatsApp again on any video action, and that call
     * re-checks the download. With no videoListener the share is dropped.
     */
    private void requestVideoPlay(final Context context) {
        if (videoListener != null) {
            videoListener.setDownloadListener(new VideoDownloadController.VideoDownloadListener() {
                @Override
                public void onVideoAction(NewsItem item, int action) {
                    VideoNewsActionHolder.this.shareToWhatsApp(context);
                }
            });
        }
    }

    private void updatePadding() {
        if (actionLayout == null) {
            actionLayout = findView(AppResources.IdRes.news_action_layout);
        }
        if (actionLayout != null) {
            int padding;
            // Non-live items get 12 dp of horizontal padding; live items get none.
            if (!item.isLiveType()) {
                padding = DisplayUtils.dp2px(actionLayout.getContext(), 12.0F);
            } else {
                padding = 0;
            }
            actionLayout.setPadding(padding, 0, padding, 0);
        }
    }

    private void updatePlaceholderWeight() {
        if (placeholderView == null) {
            placeholderView = findView(AppResources.IdRes.news_item_action_placeholder);
        }

        // The placeholder takes the larger weight when the download button is GONE, so it fills
        // the freed width.
        float weight = isDownloadable() ? 0.7f : 1.7f;

        if (placeholderView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    placeholderView.getLayoutParams();
            layoutParams.weight = weight;
            placeholderView.setLayoutParams(layoutParams);
        }
    }


    private boolean checkVideo() {
        // videoUrl is refreshed only when this runs. isDownloadable skips it for live-type items
        // because the || short-circuits, so videoUrl then keeps its previous value.
        videoUrl = ClockUtils.getVideoUrl(item);
        return item.isTopicType() && item.videoSourceType != 140082;
    }

    private boolean isVideoPlayable() {
        if (item.isTopicType()) {
            // An absolute path counts as playable without asking the downloader.
            if (VideoDownloadHelper.isAbsolutePath(videoUrl)) {
                return true;
            }
            return VideoDownloadHelper.getDownloader().isDownloaded(videoUrl);
        }
        return false;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        updatePlaceholderWeight();
        updatePadding();
    }

    @Override
    protected void onDownloadClicked(View v) {
        // A topic item starts a download only when a video holder exists and the video is not yet
        // playable, and its icon is refreshed either way. Other items use the base file download.
        if (item.isTopicType()) {
            if (videoListener != null) {
                // 播放视频，如果需要的话
                if (!isVideoPlayable()) {
                    videoListener.startDownload();
                    Analytics.logVideoDownload("list", item.getSourceName());
                }
            }
            refreshDownloadIcon();
        } else {
            super.onDownloadClicked(v);
        }
    }

    @Override
    protected boolean isDownloadable() {
        return super.isDownloadable() || checkVideo();
    }

    @Override
    public void refreshDownloadIcon() {
        boolean hasDownloaded = isDownloaded();
        if (downloadView != null) {
            downloadView.setActionDrawable(
                    hasDownloaded
                            ? AppResources.Drawables.image_downloaded : AppResources.Drawables.image_download);
        }

        // Runs on every bind that shows the download button, so onFileDownloaded can receive the
        // same URL repeatedly.
        if (hasDownloaded && item.isTopicType()) {
            FileUtils.onFileDownloaded(videoUrl);
        }
    }

    @Override
    protected boolean isDownloaded() {
        // Either a cached file or a playable video counts as downloaded.
        return super.isDownloaded() || isVideoPlayable();
    }
}
