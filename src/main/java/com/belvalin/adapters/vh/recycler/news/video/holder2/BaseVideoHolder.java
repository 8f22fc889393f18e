/*
 * Base for video list holders that play through the VideoCacheManager singleton. It sizes the
 * player container from the cover image, pauses VideoPreloadManager when callbacks are registered,
 * and returns the id ClockUtils.getYoutubeId reads from sourceJson as the video url. Subclasses
 * pick the player type and replace setupPlayer, which here only releases the current player.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder2;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoCacheManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.utils.DisplayUtils;

public class BaseVideoHolder extends BaseVideoViewHolder {

    public BaseVideoHolder(View itemView) {
        super(itemView);
    }

    public void refreshControls() {
        getPlaybackManager().refresh();
    }

    @Override
    protected void bindCover(ImageItem imageItem) {
        Point screenSize = DisplayUtils.getScreenSize(getContext());

        ViewGroup.LayoutParams params = playerContainerView.getLayoutParams();
        params.width = screenSize.x;
        params.height = videoHeightPx;

        if (imageItem != null && imageItem.height != 0 && imageItem.width != 0) {
            // Keeps the image's aspect ratio at screen width, multiplying before dividing to keep
            // integer precision: a 640x360 image on a 1080 px screen gives 1080 * 360 / 640 = 607.
            // Images taller than 400 lose another 80 dp, and zero sizes keep videoHeightPx.
            int height = screenSize.x * imageItem.height / imageItem.width;

            if (imageItem.height > 400) {
                height = height - DisplayUtils.dip2px(getContext(), 80);
            }
            params.height = height;
        }
        playerContainerView.setLayoutParams(params);
    }

    @Override
    public VideoAdapterHelper getPlaybackManager() {
        return VideoCacheManager.getInstance();
    }

    @Override
    protected void registerCallback() {
        super.registerCallback();
        VideoCacheManager.getInstance().init(BelvaLinApp.getAppContext());
        VideoPreloadManager.getInstance().pause();
    }

    @Override
    protected String getAnalyticsTag() {
        return "ytb";
    }

    @Override
    protected void setupPlayer() {
        releaseCurrent();
    }

    @Override
    protected boolean isDetachAllowed() {
        // Detach is allowed only while the state is 3 or preparing, and only if the base class
        // also allows it.
        boolean isPlayStates = getPlaybackManager().getState() == 3 ||
                getPlaybackManager().isPreparing();
        return isPlayStates && super.isDetachAllowed();
    }

    @Override
    public void startVideo() {
        refreshControls();
        getPlaybackManager().start();
    }

    @Override
    protected String getVideoUrl() {
        return ClockUtils.getYoutubeId(this.mNewsItem.sourceJson);
    }
}
