// Stand-in for ExoPlayer 2.4 SimpleExoPlayer (obfuscated v) and its VideoListener (v.b_2).
// No decoding: prepare reads the media through its data sources on a loader thread (so the
// cache fills and HTTP errors are reported), then the player is ready; while it plays, a clock
// (a Handler on the player's looper) moves the position up to a nominal duration of 10 s and then
// the player has ended. Listeners hear of every state change on that looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.e.e;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class v {
    /** C.TIME_UNSET: the duration before the media is ready. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final long DURATION_MS = 10000;

    public interface b_2 {
        /** onVideoSizeChanged */
        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /** onRenderedFirstFrame */
        void a();
    }

    private final Handler handler;
    private final List<q.a_2> listeners = new CopyOnWriteArrayList<q.a_2>();
    private int state = 1;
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
            setState(4);
        }
    };

    v(Looper looper) {
        handler = new Handler(looper);
    }

    /** getPlaybackState */
    public int a() {
        return state;
    }

    /** seekTo */
    public void a(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        clockStart = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (q.a_2 l : listeners) {
                    l.f();
                }
            }
        });
        if (state == 4 && position < duration) {
            setState(3);
        }
        schedule();
    }

    /** prepare: from position 0, buffering until the loader thread has read the media. */
    public void a(final e mediaSource) {
        final int gen = ++generation;
        handler.removeCallbacks(endRunnable);
        duration = TIME_UNSET;
        position = 0;
        setState(2);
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
            setState(1);
            final e_2 playbackError = new e_2(error);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (q.a_2 l : listeners) {
                        l.a(playbackError);
                    }
                }
            });
            return;
        }
        duration = DURATION_MS;
        clockStart = SystemClock.uptimeMillis();
        setState(3);
        schedule();
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        position = h();
        clockStart = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        notifyState();
        schedule();
    }

    /** setVolume: there is no sound. */
    public void a(float volume) {
    }

    /** setVideoTextureView: nothing is drawn. */
    public void a(TextureView textureView) {
    }

    /** setVideoListener: no video size is ever known, so it is never called. */
    public void a(b_2 listener) {
    }

    /** addListener */
    public void a(q.a_2 listener) {
        listeners.add(listener);
    }

    /** stop: back to idle, any load in progress is dropped. */
    public void d() {
        generation++;
        handler.removeCallbacks(endRunnable);
        position = 0;
        duration = TIME_UNSET;
        setState(1);
    }

    /** release: no more events. */
    public void e() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = 1;
    }

    /** getDuration (ms), TIME_UNSET until ready. */
    public long g() {
        return duration;
    }

    /** getCurrentPosition (ms) */
    public long h() {
        if (state == 3 && playWhenReady) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - clockStart);
        }
        return position;
    }

    private void schedule() {
        handler.removeCallbacks(endRunnable);
        if (state == 3 && playWhenReady) {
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
                for (q.a_2 l : listeners) {
                    l.a(ready, current);
                }
            }
        });
    }

    private void notifyLoading(final boolean loading) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (q.a_2 l : listeners) {
                    l.c(loading);
                }
            }
        });
    }
}
