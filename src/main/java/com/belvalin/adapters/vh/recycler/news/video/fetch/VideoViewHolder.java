/*
 * Video card that plays through the shared VideoPreloadManager and resolves its address lazily.
 * Binding resets the urlRequested flag, may start a url resolve for reported items, and builds a
 * fresh VideoDownloadController wired to the loading view and action holder. A resolve result
 * comes back through onVideoAction, which copies the item state once per request and picks a
 * playable url: absolute paths are played as they are, and other addresses go through the
 * downloader's proxy. A failed load resolves again, and resetViews clears pending main-thread work
 * and chooses between the download and start buttons.
 */
package com.belvalin.adapters.vh.recycler.news.video.fetch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.action.VideoNewsActionHolder;
import com.belvalin.adapters.vh.recycler.news.image2.ImageSizeCalculator;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoCacheConfig;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadController;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.adapters.vh.recycler.news.video.expiry.VideoUrlResolver;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoCacheManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.adapters.vh.recycler.news.video.fetch.url.VideoPresenter2;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.news.ClockUtils;

public class VideoViewHolder extends VideoCardHolder {

    /**
     * One main-looper handler shared by every instance. resetViews removes all of its pending
     * callbacks, including ones posted by other callers of getMainHandler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Set once a url for the current binding is settled, either by onVideoAction or by getVideoUrl
     * finding an absolute path. It makes onVideoAction apply only the first result per binding.
     */
    private boolean urlRequested = false;
    private VideoDownloadController downloadController;
    private String sourceUrl = "";

    /**
     * An empty url skips resolving and hands null straight to the presenter. Otherwise the flag is
     * cleared so that the next onVideoAction result is applied.
     */
    private void startResolve(String url, int position, VideoPresenter2 presenter) {
        if (TextUtils.isEmpty(url)) {
            if (presenter != null) {
                presenter.play(null, position);
            }
        } else {
            urlRequested = false;
            VideoUrlResolver.resolve(mNewsItem, position, presenter);
        }
    }

    public VideoViewHolder(View itemView) {
        super(itemView);
    }

    private void applyNewsItem(NewsItem newsItem) {
        mNewsItem.copyStateFrom(newsItem);
        sourceUrl = ClockUtils.getVideoUrl(newsItem);
        // An absolute path is played as it is; any other address is routed through the
        // downloader's proxy url.
        if (VideoDownloadHelper.isAbsolutePath(sourceUrl)) {
            videoUrl = sourceUrl;
        } else {
            videoUrl = VideoDownloadHelper.getDownloader().getProxyUrl(sourceUrl);
        }
        // The cover only changes when the new item carries at least one image; otherwise the old
        // cover stays.
        if (newsItem.images.size() > 0) {
            coverUrl = getFirstImage(mNewsItem).url;
            loadImage(coverUrl, newsImageView);
        }
    }

    public void requestPlay() {
        // Triggers whatever click handler the loading view has, as if the user had tapped it.
        loadingView.performClick();
    }

    public void startIfCurrentUrl() {
        if (hasPlayerForUrl()) {
            startVideo();
        }
    }

    public void startDownload() {
        if (downloadController != null) {
            downloadController.startDownload("action_area");
        }
    }

    @Override
    protected NewsActionHolder createSubHolder() {
        return new VideoNewsActionHolder(itemView, this);
    }

    @Override
    public void onItemClick(View v, int position) {
        VideoPreloader.getInstance().preload(mNewsItem);
        super.onItemClick(v, position);
    }

    public void setDownloadListener(VideoDownloadController.VideoDownloadListener listener) {
        if (downloadController != null) {
            // A player already on this url is started before the video is shared.
            startIfCurrentUrl();
            downloadController.shareVideo(listener);
        }
    }

    @Override
    protected void bindCover(ImageItem image) {
        final ViewGroup.LayoutParams params = playerContainerView.getLayoutParams();
        // Only items with videoSourceType 140081 and a valid image size get a container sized from
        // the image within a screenWidth square. All others get videoHeightPx, with the width left
        // unchanged.
        if (mNewsItem.videoSourceType == 140081 && image != null && image.hasValidSize()) {
            int[] imageSize = ImageSizeCalculator.calculateSize(image.width, image.height, screenWidth, screenWidth);
            params.width = imageSize[0];
            params.height = imageSize[1];
        } else {
            params.height = videoHeightPx;
        }
        playerContainerView.setLayoutParams(params);
    }

    @Override
    public void attachNewsItem(int position, NewsItem item) {
        // Cleared before the parent binds, so the check below and onVideoAction only see state
        // from this binding.
        urlRequested = false;
        super.attachNewsItem(position, item);
        // Reported items resolve right away with position 1. The flag check skips this when the
        // url has already been settled during binding.
        if (mNewsItem.reported && !urlRequested) {
            startResolve(sourceUrl, 1, new VideoPresenter2(this));
        }
        // A new controller is made for each binding, so a recycled holder never keeps the previous
        // item's download state. startDownload and setDownloadListener do nothing before the first
        // binding.
        downloadController = new VideoDownloadController();
        downloadController.setListener(this)
                .setVideoUrl(sourceUrl)
                .bindViews(loadingView, actionHolder);
        downloadController.bindItem(item, position);
    }

    public void onVideoAction(NewsItem newsItem, int position) {
        if (newsItem != null && !urlRequested) {
            urlRequested = true;
            applyNewsItem(newsItem);
        }
    }

    @Override
    public VideoAdapterHelper getPlaybackManager() {
        return VideoPreloadManager.getInstance();
    }

    @Override
    protected void registerCallback() {
        super.registerCallback();
        VideoPreloadManager.getInstance().init(BelvaLinApp.getInstance());
        VideoCacheManager.getInstance().release();
        mNewsItem.setPlayMode("manual");
    }

    @Override
    protected String getAnalyticsTag() {
        return "mp4";
    }

    @Override
    protected void setupPlayer() {
        releaseCurrent();
    }

    @Override
    protected boolean isDetachAllowed() {
        // Detaching needs the manager to be in state 3 or prepared, and the parent's own check
        // must pass as well.
        return (getPlaybackManager().getState() == 3 ||
                getPlaybackManager().isPrepared())
                && super.isDetachAllowed();
    }

    @Override
    public void startVideo() {
        getPlaybackManager().start();
    }

    @Override
    protected String getVideoUrl() {
        // An absolute path also settles urlRequested and videoUrl. A remote address has its format
        // recorded in VideoCacheConfig and is returned as a proxy url without changing videoUrl.
        sourceUrl = ClockUtils.getVideoUrl(mNewsItem);
        if (VideoDownloadHelper.isAbsolutePath(sourceUrl)) {
            urlRequested = true;
            videoUrl = sourceUrl;
            return sourceUrl;
        } else {
            VideoCacheConfig.getInstance().record(sourceUrl, mNewsItem.videoFormat);
            return VideoDownloadHelper.getDownloader().getProxyUrl(sourceUrl);
        }
    }

    @Override
    protected void onLoadFailed() {
        // The video url decides between resolving and playing null. Resolving retries with
        // position 0.
        startResolve(sourceUrl, 0, new VideoPresenter2(this));
    }

    @Override
    public void resetViews() {
        super.resetViews();
        mainHandler.removeCallbacksAndMessages(null);
        // The download button is offered beside the start button only for remote, uncached
        // sources on items whose videoSourceType is not 140082, as VideoDownloadController does.
        if (!VideoDownloadHelper.getDownloader().isCached(sourceUrl)
                && !VideoDownloadHelper.isAbsolutePath(sourceUrl)
                && mNewsItem != null
                && mNewsItem.videoSourceType != 140082) {
            loadingView.showDownloadStartButton();
        } else {
            loadingView.hideDownload();
        }
    }
}
