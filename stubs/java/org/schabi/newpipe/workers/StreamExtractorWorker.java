// Stand-in for the NewPipe YouTube extractor's StreamExtractorWorker and its
// OnStreamInfoReceivedListener. Run on an executor, it asks the news server (ApiConfig's YouTube
// base URL) for the video's streams: GET <base>youtube/{id}/streams/ answering
// {title, streams: [{itag, url}]}; the itag gives format and resolution. The answer goes to the
// listener on the main thread.
package org.schabi.newpipe.workers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.network.config.ApiConfig;

import org.schabi.newpipe.Downloader;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.stream_info.StreamInfo;
import org.schabi.newpipe.extractor.stream_info.VideoStream;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

public class StreamExtractorWorker implements Runnable {
    /** YouTube's itags (sorted) and the format and resolution of each. */
    private static final int[] ITAGS = {17, 18, 22, 36, 43};
    private static final MediaFormat[] FORMATS = {MediaFormat.v3GPP, MediaFormat.MPEG_4, MediaFormat.MPEG_4,
            MediaFormat.v3GPP, MediaFormat.WEBM};
    private static final String[] RESOLUTIONS = {"144p", "360p", "720p", "240p", "360p"};

    public interface OnStreamInfoReceivedListener {
        void onReCaptchaException();

        void onBlockedByGemaError();

        void onContentError();

        void onContentErrorWithMessage(int messageId);

        /** A network error. */
        void onError(int messageId);

        void onUnrecoverableError(Exception e);

        void onReceive(StreamInfo info);
    }

    private final String url;
    private final OnStreamInfoReceivedListener listener;

    /** serviceId 0 = YouTube, the only one. */
    public StreamExtractorWorker(int serviceId, String url, OnStreamInfoReceivedListener listener) {
        // serviceId is ignored in this stub, and every URL is looked up as a YouTube link, while
        // NewPipe's worker uses serviceId to pick the streaming service.
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final StreamInfo info = new StreamInfo();
        try {
            String id = Uri.parse(url.startsWith("//") ? "https:" + url : url).getQueryParameter("v");
            String answer = NewPipe.getDownloader().download(ApiConfig.youtubeApiUrl + String.format(ApiConfig.YOUTUBE_STREAMS, Uri.encode(id)));
            JSONArray streams = new JSONObject(answer).getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                int itag = s.optInt("itag");
                info.video_streams.add(new VideoStream(s.optString("url"), format(itag), resolution(itag)));
            }
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This stub reaches only onContentError, onError and onUnrecoverableError, and
                    // onError always gets 0. NewPipe's worker also calls onReCaptchaException and
                    // onBlockedByGemaError, and passes a network-error string resource to onError.
                    if (e instanceof Downloader.HttpException && ((Downloader.HttpException) e).code == 404) {
                        listener.onContentError();
                    } else if (e instanceof IOException) {
                        listener.onError(0);
                    } else {
                        listener.onUnrecoverableError(e);
                    }
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceive(info);
            }
        });
    }

    private static int format(int itag) {
        int i = Arrays.binarySearch(ITAGS, itag);
        return i >= 0 ? FORMATS[i].id : -1;
    }

    private static String resolution(int itag) {
        int i = Arrays.binarySearch(ITAGS, itag);
        return i >= 0 ? RESOLUTIONS[i] : "";
    }
}
