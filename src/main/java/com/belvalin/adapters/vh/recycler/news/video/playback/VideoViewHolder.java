/*
 * Shows a news list card that plays a video or GIF inline through VideoPlayer, on top of
 * NewsImageHolder. attachNewsItem binds an item: it sets the video source and a player callback
 * that feeds AutoPlayManager, the file tracker and the analytics reporter, then sizes and loads
 * the cover, binds the title and rebinds the action sub-holder. The list's visibility tracking
 * calls onItemVisible and onItemHidden to start or stop playback. Autoplay needs Wi-Fi, or mobile
 * data with the auto-play setting on. AutoPlayManager is flushed each time before a holder is
 * added to it.
 */
package com.belvalin.adapters.vh.recycler.news.video.playback;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.action.VideoNewsActionHolder;
import com.belvalin.adapters.vh.recycler.news.image2.ImageSizeCalculator;
import com.belvalin.adapters.vh.recycler.news.image.NewsImageHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.AppConfig;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.main.newslist.utils.AutoPlayManager;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.click.ClickUtils;
import com.belvalin.utils.video.VideoFileTracker;
import com.videolibrary.VideoPlayer;
import com.videolibrary.list.visibility.ItemVisibilityListener;

import java.io.File;

public class VideoViewHolder extends NewsImageHolder implements ItemVisibilityListener {

    /**
     * Maximum video size, computed once from the screen width.
     */
    private static int videoWidth,videoHeight;
    public VideoPlayer videoPlayer;
    /**
     * When this is false (see disableAutoPlay), play and load changes are still logged, but
     * clicks, likes and auto-play reads are not recorded.
     */
    private boolean autoPlayEnabled = true;
    private View videoView;
    private VideoFileTracker fileTracker = new VideoFileTracker();
    /**
     * Set on the first play-state callback, whether playing or stopped, and never reset in this
     * class.
     */
    private boolean playStarted = false;
    private VideoEventReporter reporter = new VideoEventReporter();
    private View textureView;
    private View coverView;

    public VideoViewHolder(View view) {
        super(view);
        videoView = view.findViewById(AppResources.Ids.news_video_player);
        textureView = view.findViewById(AppResources.Ids.texture_view);
        coverView = view.findViewById(AppResources.Ids.cover);

        videoPlayer = new VideoPlayer(view.getContext(), videoView);

        bindClickListeners(view);

        // The fields are static, so the first holder computes them for all the others: the width
        // is the screen width minus 24dp and the height is 202dp. For example, a 1080px screen at
        // density 3 gives 1008 by 606.
        if (videoWidth <= 0) {
            videoWidth = DisplayUtils.getScreenSize(getContext()).x - DisplayUtils.dpToPx(getContext(), 24.0F);
            videoHeight = DisplayUtils.dpToPx(getContext(), 202.0F);
        }
    }

    /**
     * Shared by the title and the whole card. It opens the bound item's detail page with the
     * source "blank".
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            subViewHolder.openDetail(mNewsItem, "blank");
        }
    };

    private void updateVideoHelper(int position, NewsItem item) {
        // The sub-holder is created on the first bind, taking the favorite flag from that moment.
        // Later binds reuse it and only rebind the item.
        if (subViewHolder == null) {
            subViewHolder = createSubHolder();
            subViewHolder.setFavorite(isFavoritePage);
        }
        subViewHolder.bind(item, position);
    }

    private void bindClickListeners(View view) {
        if (titleTv != null) {
            titleTv.setOnClickListener(clickListener);
        }
        itemView.setOnClickListener(clickListener);
    }

    private void resizeVideoViews(ImageItem image) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        // Texture and cover get the same computed size so that the cover lines up with the video.
        // The size is derived from the image's dimensions and the videoWidth by videoHeight
        // bounds.
        int[] video = ImageSizeCalculator.calculateSize(image.width, image.height, videoWidth, videoHeight);
        params.width = video[0];
        params.height = video[1];
        textureView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        params.width = video[0];
        params.height = video[1];
        coverView.setLayoutParams(params);
    }

    @Override
    protected NewsActionHolder createSubHolder() {
        return new VideoNewsActionHolder(itemView, true);
    }

    @Override
    public void onItemVisible(View view, int position) {
        // The manager is flushed first, and this holder is added only if autoplay is allowed and
        // playback was started.
        AutoPlayManager.flush();
        if (canAutoPlay()) {
            if (videoPlayer != null) {
                videoPlayer.play();
                AutoPlayManager.add(this);
            }
        }
    }

    @Override
    public void onItemHidden(View view, int position) {
        if (videoPlayer != null) {
            videoPlayer.stop();
            AutoPlayManager.remove(this);
        }
    }

    public static boolean canAutoPlay() {
        BelvaLinApp app = BelvaLinApp.getInstance();
        // Wi-Fi alone is enough; mobile data also needs the auto-play setting in AppConfig.
        return  DisplayUtils.isWifiConnected(app) || (DisplayUtils.isMobileConnected(app) && AppConfig.getInstance().isAutoPlayOnMobile());
    }

    public void rebindVideo() {
        AutoPlayManager.flush();
        // Repeats the visibility handling for the holder's current adapter position.
        onItemVisible(itemView, getAdapterPosition());
    }

    private void onPlayStateChanged(boolean playing, NewsItem newsItem, int position) {
        playStarted = true;
        // A GIF that stopped or ended no longer holds the list's autoplay.
        if (!playing) {
            AutoPlayManager.remove(this);
        }
        reporter.logPlayingEvent(playing);
        // Only the start of play counts for reporting, and only while autoplay is enabled.
        if (playing && autoPlayEnabled) {
            subViewHolder.recordItemClick(newsItem);
            subViewHolder.recordLike(newsItem);
            reporter.reportAutoPlay(newsItem, position, subViewHolder.isFavorite());
        }
    }

    private void onLoadingChanged(boolean loading, NewsItem newsItem, int position) {
        reporter.logLoadingEvent(loading);
        // Finishing loading is reported like the start of play. When both happen close together,
        // reportAutoPlay's one-second window drops the second report.
        if (!loading && autoPlayEnabled) {
            subViewHolder.recordItemClick(newsItem);
            subViewHolder.recordLike(newsItem);
            reporter.reportAutoPlay(newsItem, position, subViewHolder.isFavorite());
        }
    }

    /**
     * 显示标题，标题为空时清空
     */
    private void bindTitle(NewsItem item) {
        if (titleTv != null) {
            // A non-empty title is set up and made visible. An empty one only clears the text and
            // leaves the visibility as it was.
            if (!TextUtils.isEmpty(item.title)) {
                setupTitle();
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setText("");
            }
        }
    }


    private void bindCover(NewsItem item) {
        ImageItem imageItem;
        // Without images, a placeholder drawable and a 2:1 ImageItem are used, so the views still
        // get a size.
        if (item.images.size() > 0) {
            imageItem = getFirstImage(mNewsItem);
            loadImage(imageItem.url, videoPlayer.coverImage);
        } else {
            videoPlayer.coverImage.setImageResource(AppResources.Drawables.imageloading_color_1);
            imageItem = new ImageItem(null, 2, 1);
        }
        resizeVideoViews(imageItem);
    }

    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        AutoPlayManager.flush();
        // Must be assigned before bindCover, which reads mNewsItem.
        this.mNewsItem = newsItem;
        // The video source is taken from newsItem.reason together with the item's video-type flag.
        videoPlayer.setVideo(newsItem.reason, newsItem.isVideoType());
        // The callback captures this bind's newsItem and position, so its events report the item
        // that was bound when they were created.
        videoPlayer.setCallback(new VideoPlayer.Callback() {
            @Override
            public void onVideoFile(File videoFile) {
                fileTracker.track(videoFile);
            }

            @Override
            public void onLoading(boolean loading) {
                onLoadingChanged(loading, newsItem, position);
            }

            @Override
            public boolean onCoverClick() {
                // For items of itemType 15, a cover click opens the detail page (unless ClickUtils
                // reports a fast click) and returns true. Any other type returns false.
                if (newsItem.itemType == 15) {
                    if (!ClickUtils.isFastClick()) {
                        subViewHolder.openDetail(newsItem, "blank");
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onStartPlay() {
                // Flushing before adding makes this holder the one AutoPlayManager tracks from now
                // on.
                AutoPlayManager.flush();
                AutoPlayManager.add(VideoViewHolder.this);
            }

            @Override
            public void onPlaying(boolean playing) {
                onPlayStateChanged(playing, newsItem, position);
            }
        });

        bindCover(newsItem);
        bindTitle(newsItem);
        // The sub-holder used by the click and play callbacks is created here on the first bind.
        updateVideoHelper(position, newsItem);
        installLongClickListener(this.itemView);
        // Long clicks are installed on the texture as well as the card, since the texture view
        // covers part of the card.
        installLongClickListener(this.textureView);
        if (infoTextView != null) {
            infoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * This empty override means the base class's item-click wiring is not run; clicks go through
     * clickListener and the player callback instead.
     */
    @Override
    public void setOnItemClickListener(NewsItem item, ItemClickListener<NewsItem> listener) {

    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public View getNewsImageView() {
        // The cover view is the view given back as this card's news image.
        return coverView;
    }

    public void clearClickListeners() {
        itemView.setOnClickListener(null);
        if (titleTv != null) {
            titleTv.setOnClickListener(null);
        }
    }

    public void disableAutoPlay() {
        // Cannot be undone in this class; it turns off click, like and read recording for this
        // holder's play events.
        this.autoPlayEnabled = false;
    }

    public boolean isPlayStarted() {
        return playStarted;
    }
}
