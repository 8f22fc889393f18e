/*
 * Plays YouTube videos by id: play hands the id's watch-page address to a StreamExtractorWorker on
 * VideoUrlResolver's executor. The worker's callback either passes the first MPEG-4 stream URL to
 * the inherited play or marks the load failed. Results for an id that is no longer current are
 * dropped, so a slow answer cannot override a newer request. One shared instance serves the app.
 */
package com.belvalin.adapters.vh.recycler.news.video.player;

import com.belvalin.adapters.vh.recycler.news.video.expiry.VideoUrlResolver;

import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream_info.StreamInfo;
import org.schabi.newpipe.extractor.stream_info.VideoStream;
import org.schabi.newpipe.workers.StreamExtractorWorker;
import org.schabi.newpipe.workers.StreamExtractorWorker.OnStreamInfoReceivedListener;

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
        VideoUrlResolver.executor.execute(new StreamExtractorWorker(0, "//www.youtube.com/watch?v=" + youtubeId,
                new OnStreamInfoReceivedListener() {
            // Each error callback, whatever its message id or exception, ends in fail.
            @Override public void onReCaptchaException() {
                fail(youtubeId);
            }

            @Override public void onBlockedByGemaError() {
                fail(youtubeId);
            }

            @Override public void onContentError() {
                fail(youtubeId);
            }

            @Override public void onContentErrorWithMessage(int messageId) {
                fail(youtubeId);
            }

            @Override public void onError(int messageId) {
                fail(youtubeId);
            }

            @Override public void onUnrecoverableError(Exception e) {
                fail(youtubeId);
            }

            @Override public void onReceive(StreamInfo info) {
                if (!isCurrentUrl(youtubeId)) {
                    return;
                }
                // Streams are tried in list order: with WebM, MPEG-4, MPEG-4, the second entry
                // plays.
                for (VideoStream stream : info.video_streams) {
                    if (stream.format == MediaFormat.MPEG_4.id) {
                        VideoCacheManager.super.play(stream.url);
                        return;
                    }
                }
                // Reached only when no stream is MPEG-4, which counts as a failure.
                fail(youtubeId);
            }
        }));
    }
}
