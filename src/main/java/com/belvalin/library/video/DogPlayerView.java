/*
 * Abstract base that subclasses turn into concrete players through the play, seek and volume
 * methods. It holds what the controls and callers share: the state listener, the error listener,
 * the current play state, the title and an optional interceptor for panel clicks.
 * PlayerControlsWrapper calls pause, resume, seekTo and the position getters, and it asks for the
 * interceptor on each panel click.
 */
package com.belvalin.library.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.library.video.callback.PlayerCallback;
import com.belvalin.library.video.controls.PlayerControlsWrapper;

/** Base of the app's player views; positions and durations are in seconds. */
public abstract class DogPlayerView extends FrameLayout {

    /**
     * Gets a message when playback fails.
     */
    public interface OnErrorListener {
        void onError(String message);
    }

    /**
     * Nothing in this class assigns it; getPlayerControlsWrapper returns null unless a subclass
     * sets it.
     */
    protected PlayerControlsWrapper controlsWrapper;
    protected PlayerCallback stateListener;
    protected OnErrorListener errorListener;
    /**
     * Returned by getVideoState; subclasses are the ones that update it.
     */
    protected int playState;
    private View.OnClickListener panelClickInterceptor;
    private String title;

    public DogPlayerView(Context context) {
        super(context);
    }

    public abstract void play(String url, int position);

    public abstract void start();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    /**
     * The position is in seconds, as PlayerControlsWrapper passes seek bar progress straight in.
     */
    public abstract void seekTo(long position);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float volume);

    protected abstract boolean isVerticalVideo();

    public void setStateListener(PlayerCallback listener) {
        stateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public PlayerControlsWrapper getPlayerControlsWrapper() {
        return controlsWrapper;
    }

    /** A set listener takes the controls panel's clicks instead of the controls. */
    public void setPanelClickInterceptorListener(View.OnClickListener listener) {
        panelClickInterceptor = listener;
    }

    /**
     * PlayerControlsWrapper asks for this on each panel click. When it is non-null, the click goes
     * here and the control bar stays as it is.
     */
    public View.OnClickListener getPanelClickInterceptorListener() {
        return panelClickInterceptor;
    }

    public int getVideoState() {
        return playState;
    }
}
