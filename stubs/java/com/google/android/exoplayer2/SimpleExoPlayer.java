// Stand-in for ExoPlayer 2.4 SimpleExoPlayer and its VideoListener.
// No decoding: prepare reads the media through its data sources on a loader thread (so the
// cache fills and HTTP errors are reported), then the player is ready; while it plays, a clock
// (a Handler on the player's looper) moves the position up to a nominal duration of 10 s and then
// the player has ended. Listeners hear of every state change on that looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    /** C.TIME_UNSET: the duration before the media is ready. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final long DURATION_MS = 10000;

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler;
    private final List<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<ExoPlayer.EventListener>();
    private int state = ExoPlayer.STATE_IDLE;
    private boolean playWhenReady;
    private long duration = TIME_UNSET;
    private long position;
    private long clockStart;
    /** Counts prepares; a load that finishes for an older one is dropped. */
    private int generation;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            position = duration;
            setState(ExoPlayer.STATE_ENDED);
        }
    };

    SimpleExoPlayer(Looper looper) {
        handler = new Handler(looper);
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        clockStart = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener l : listeners) {
                    l.onPositionDiscontinuity();
                }
            }
        });
        if (state == ExoPlayer.STATE_ENDED && position < duration) {
            setState(ExoPlayer.STATE_READY);
        }
        schedule();
    }

    /** From position 0, buffering until the loader thread has read the media. */
    public void prepare(final MediaSource mediaSource) {
        final int gen = ++generation;
        handler.removeCallbacks(endRunnable);
        duration = TIME_UNSET;
        position = 0;
        setState(ExoPlayer.STATE_BUFFERING);
        notifyLoading(true);
        new Thread("StandInExoLoader") {
            @Override
            public void run() {
                IOException error = null;
                try {
                    mediaSource.load();
                } catch (IOException ex) {
                    error = ex;
                }
                final IOException result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation) {
                            onLoaded(result);
                        }
                    }
                });
            }
        }.start();
    }

    private void onLoaded(IOException error) {
        notifyLoading(false);
        if (error != null) {
            setState(ExoPlayer.STATE_IDLE);
            final ExoPlaybackException playbackError = new ExoPlaybackException(error);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ExoPlayer.EventListener l : listeners) {
                        l.onPlayerError(playbackError);
                    }
                }
            });
            return;
        }
        duration = DURATION_MS;
        clockStart = SystemClock.uptimeMillis();
        setState(ExoPlayer.STATE_READY);
        schedule();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        position = getCurrentPosition();
        clockStart = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        notifyState();
        schedule();
    }

    /** There is no sound. */
    public void setVolume(float volume) {
    }

    /** Nothing is drawn. */
    public void setVideoTextureView(TextureView textureView) {
    }

    /** No video size is ever known, so it is never called. */
    public void setVideoListener(VideoListener listener) {
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    /** Back to idle, any load in progress is dropped. */
    public void stop() {
        generation++;
        handler.removeCallbacks(endRunnable);
        position = 0;
        duration = TIME_UNSET;
        setState(ExoPlayer.STATE_IDLE);
    }

    /** No more events. */
    public void release() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = ExoPlayer.STATE_IDLE;
    }

    /** In ms, TIME_UNSET until ready. */
    public long getDuration() {
        return duration;
    }

    /** In ms. */
    public long getCurrentPosition() {
        if (state == ExoPlayer.STATE_READY && playWhenReady) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - clockStart);
        }
        return position;
    }

    private void schedule() {
        handler.removeCallbacks(endRunnable);
        if (state == ExoPlayer.STATE_READY && playWhenReady) {
            handler.postDelayed(endRunnable, Math.max(0, duration - position));
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        notifyState();
    }

    private void notifyState() {
        final boolean ready = playWhenReady;
        final int current = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener l : listeners) {
                    l.onPlayerStateChanged(ready, current);
                }
            }
        });
    }

    private void notifyLoading(final boolean loading) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener l : listeners) {
                    l.onLoadingChanged(loading);
                }
            }
        });
    }
}
