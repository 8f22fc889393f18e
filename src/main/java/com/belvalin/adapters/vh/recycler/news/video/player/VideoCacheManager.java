package com.belvalin.adapters.vh.recycler.news.video.player;

import com.belvalin.adapters.vh.recycler.news.video.expiry.VideoUrlResolver;

import org.a.a.a.c.g;
import org.a.a.c.c;

/** The pool of the YouTube videos: its key is a YouTube id, played as the id's first MPEG-4 stream. */
public class VideoCacheManager extends VideoAdapterHelper {

    private static final VideoCacheManager instance = new VideoCacheManager();

    public static VideoCacheManager getInstance() {
        return instance;
    }

    private void fail(String youtubeId) {
        // A later loadVideo or stop has replaced this id.
        if (isCurrentUrl(youtubeId)) {
            setState(-1);
        }
    }

    @Override
    protected void play(final String youtubeId) {
        VideoUrlResolver.executor.execute(new c(0, "//www.youtube.com/watch?v=" + youtubeId, new c.a_2() {
            @Override public void a() {
                fail(youtubeId);
            }

            @Override public void b() {
                fail(youtubeId);
            }

            @Override public void c() {
                fail(youtubeId);
            }

            @Override public void b(int messageId) {
                fail(youtubeId);
            }

            @Override public void a(int messageId) {
                fail(youtubeId);
            }

            @Override public void a(Exception e) {
                fail(youtubeId);
            }

            @Override public void a(org.a.a.a.c.c info) {
                if (!isCurrentUrl(youtubeId)) {
                    return;
                }
                for (g stream : info.m) {
                    if (stream.b == org.a.a.a.f.MPEG_4.f) {
                        VideoCacheManager.super.play(stream.a);
                        return;
                    }
                }
                fail(youtubeId);
            }
        }));
    }
}
