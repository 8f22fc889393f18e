// Stand-in for the video library's inline player (com.videolibrary.VideoPlayer): plays one URL in
// a player view over the ExoPlayer stand-in. The view's TextureView shows the video; its other
// children (the cover holding coverImage, the play icon) are hidden while it plays. A tap on the
// view goes to Callback.onCoverClick first, then starts or stops playback. Each video is cached
// whole (onVideoFile reports the file); a GIF (not a video) starts again when it ends.
package com.videolibrary;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e.l;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.a.b_2;
import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.j;
import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.i.w;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.v;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class VideoPlayer {
    private static final Set<VideoPlayer> players =
            Collections.newSetFromMap(new WeakHashMap<VideoPlayer, Boolean>());
    private static Cache cache;

    public ImageView coverImage;
    private final Context context;
    private final ViewGroup view;
    private final TextureView textureView;
    private String url;
    private boolean loop;
    private Callback callback;
    private v player;
    private boolean playing;

    public interface Callback {
        void onVideoFile(File videoFile);

        void onLoading(boolean loading);

        /** true = the tap is consumed. */
        boolean onCoverClick();

        void onStartPlay();

        void onPlaying(boolean playing);
    }

    public VideoPlayer(Context context, View view) {
        this.context = context.getApplicationContext();
        this.view = (ViewGroup) view;
        textureView = find(view, TextureView.class);
        coverImage = find(view, ImageView.class);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (callback != null && callback.onCoverClick()) {
                    return;
                }
                if (player != null) {
                    stop();
                } else {
                    if (callback != null) {
                        callback.onStartPlay();
                    }
                    play();
                }
            }
        });
        synchronized (players) {
            players.add(this);
        }
    }

    private static synchronized Cache cache(Context context) {
        if (cache == null) {
            cache = new SimpleCache(new File(context.getCacheDir(), "videolibrary"),
                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
        }
        return cache;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** isVideo false = a GIF, which loops. Stops what was playing. */
    public void setVideo(String url, boolean isVideo) {
        stop();
        this.url = url;
        this.loop = !isVideo;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void play() {
        if (TextUtils.isEmpty(url) || player != null) {
            return;
        }
        final Cache videoCache = cache(context);
        player = g_2.a(new d_2(context, null, 0),
                new com.google.android.exoplayer2.g.c(new com.google.android.exoplayer2.g.a_2.a_3(new k())),
                new com.google.android.exoplayer2.c_2(new j(true, 64 * 1024), 15000, 30000, 2500L, 5000L));
        player.a(textureView);
        player.a(listener);
        final m upstream = new m(context, null, new o(w.a(context, context.getPackageName()), null));
        player.a(new com.google.android.exoplayer2.e.c(Uri.parse(url), new g.a_2() {
            @Override
            public g a() {
                return new com.google.android.exoplayer2.h.a.c(videoCache, upstream.b(),
                        new com.google.android.exoplayer2.h.p(), new b_2(videoCache, Long.MAX_VALUE), 2, null);
            }
        }, new com.google.android.exoplayer2.c.c_2(), null, null));
        player.a(true);
        if (callback != null) {
            callback.onLoading(true);
        }
    }

    /** Stops and releases the player; the cover shows again. */
    public void stop() {
        if (player != null) {
            player.e();
            player = null;
        }
        setCoverVisible(true);
        if (playing) {
            playing = false;
            if (callback != null) {
                callback.onPlaying(false);
            }
        }
    }

    public static void releaseAll() {
        ArrayList<VideoPlayer> all;
        synchronized (players) {
            all = new ArrayList<VideoPlayer>(players);
        }
        for (VideoPlayer player : all) {
            player.stop();
        }
    }

    private void setCoverVisible(boolean visible) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child != textureView) {
                child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void onStateChanged(int state) {
        if (state == 3 && !playing) {
            playing = true;
            setCoverVisible(false);
            if (callback != null) {
                callback.onLoading(false);
                File file = cache(context).getCachedFile(url);
                if (file != null) {
                    callback.onVideoFile(file);
                }
                callback.onPlaying(true);
            }
        } else if (state == 4) {
            if (loop) {
                player.a(0L);
            } else {
                stop();
            }
        }
    }

    private final q.a_2 listener = new q.a_2() {
        @Override
        public void a(com.google.android.exoplayer2.w timeline, Object manifest) {
        }

        @Override
        public void a(l trackGroups, com.google.android.exoplayer2.g.g trackSelections) {
        }

        @Override
        public void c(boolean isLoading) {
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            onStateChanged(playbackState);
        }

        @Override
        public void a(e_2 error) {
            stop();
        }

        @Override
        public void f() {
        }

        @Override
        public void a(p playbackParameters) {
        }
    };
}
