/*
 * Overlays a video area with a cover image, a loading spinner and a start button, plus a download
 * button, a circular download progress and a cancel button. The constructor inflates the layout
 * into this frame and finds each child, so the show and hide methods can switch them between
 * VISIBLE and GONE. Whenever download controls appear, the start button gets a 50dp right margin,
 * and hideDownload removes it. Callers reach the download views and the cover through the getters.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.res.AppResources;

public class VideoLoadingView extends FrameLayout {

    private ImageView cover;
    private ProgressBar loadingBar;
    private ImageView startButton;

    private ImageView downloadStartButton;
    private DonutProgress downloadProgress;

    private ImageView downloadCancelButton;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_video_loading_view, this);
        findViews();
    }

    /**
     * The null check covers findViewById finding no such id. setLayoutParams is needed for the
     * changed margin to take effect.
     */
    private void setStartButtonShifted(boolean shifted) {
        if (startButton != null) {
            LayoutParams p = (LayoutParams) startButton.getLayoutParams();
            p.rightMargin = shifted ? DisplayUtils.dpToPx(getContext(), 50.0F) : 0;
            startButton.setLayoutParams(p);
        }
    }

    private void findViews() {
        cover = (ImageView) findViewById(AppResources.IdRes.video_cover);
        loadingBar = (ProgressBar) findViewById(AppResources.IdRes.video_loading);
        startButton = (ImageView) findViewById(AppResources.IdRes.video_start);

        downloadStartButton = (ImageView) findViewById(AppResources.IdRes.video_download_start);
        downloadCancelButton = (ImageView) findViewById(AppResources.IdRes.video_download_cancel);
        downloadProgress = (DonutProgress) findViewById(AppResources.IdRes.video_download_progress);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // While loading the frame is not clickable, so it does not consume taps.
        setClickable(false);
        startButton.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
        cover.setVisibility(VISIBLE);
    }

    public void showStartButton() {
        setVisibility(VISIBLE);
        // Clickable here, so taps on the overlay are received by this frame.
        setClickable(true);
        startButton.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        cover.setVisibility(VISIBLE);
    }

    /**
     * Leaves the download controls' own visibility unchanged; they are hidden only because this
     * frame is GONE.
     */
    public void hideAll() {
        setVisibility(GONE);
        setClickable(false);
        startButton.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        cover.setVisibility(GONE);
    }

    public void hideDownload() {
        downloadStartButton.setVisibility(GONE);
        downloadProgress.setVisibility(GONE);
        downloadCancelButton.setVisibility(GONE);
        setStartButtonShifted(false);
    }

    public void showDownloadStartButton() {
        downloadStartButton.setVisibility(VISIBLE);
        downloadStartButton.setClickable(true);
        downloadProgress.setVisibility(GONE);
        downloadCancelButton.setVisibility(GONE);
        setStartButtonShifted(true);
    }

    public void showDownloadProgress() {
        // Progress is shown only beside a visible start button; otherwise all download controls
        // are hidden instead.
        if (startButton.getVisibility() != VISIBLE) {
            hideDownload();
            return;
        }
        setStartButtonShifted(true);
        downloadStartButton.setVisibility(GONE);
        downloadCancelButton.setVisibility(VISIBLE);
        downloadProgress.setVisibility(VISIBLE);
        // Each call starts the donut from progress 0 with max 0.
        downloadProgress.setProgress(0.0F);
        downloadProgress.setMax(0);
    }

    public ImageView getDownCancel() {
        return downloadCancelButton;
    }

    public DonutProgress getDownProgress() {
        return downloadProgress;
    }

    public ImageView getDownloadStartBtn() {
        return downloadStartButton;
    }

    public ImageView getVideoCover() {
        return cover;
    }

}
