// Stand-in for the NewPipe-style YouTube extractor's StreamExtractorWorker (obfuscated
// org.a.a.c.c, listener c.a_2). Run on an executor, it asks the news server (ApiConfig's YouTube
// base URL) for the video's streams: GET <base>youtube/{id}/streams/ answering
// {title, streams: [{itag, url}]}; the itag gives format and resolution. The answer goes to the
// listener on the main thread.
package org.a.a.c;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.network.config.ApiConfig;

import org.a.a.a.f;
import org.a.a.a.g;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

public class c implements Runnable {
    /** YouTube's itags (sorted) and the format and resolution of each. */
    private static final int[] ITAGS = {17, 18, 22, 36, 43};
    private static final f[] FORMATS = {f.v3GPP, f.MPEG_4, f.MPEG_4, f.v3GPP, f.WEBM};
    private static final String[] RESOLUTIONS = {"144p", "360p", "720p", "240p", "360p"};

    public interface a_2 {
        /** onReCaptchaException */
        void a();

        /** onBlockedByGemaError */
        void b();

        /** onContentError */
        void c();

        /** onContentErrorWithMessage */
        void b(int messageId);

        /** onError (network) */
        void a(int messageId);

        /** onUnrecoverableError */
        void a(Exception e);

        /** onReceive */
        void a(org.a.a.a.c.c info);
    }

    private final String url;
    private final a_2 listener;

    /** serviceId 0 = YouTube, the only one. */
    public c(int serviceId, String url, a_2 listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final org.a.a.a.c.c info = new org.a.a.a.c.c();
        try {
            String id = Uri.parse(url.startsWith("//") ? "https:" + url : url).getQueryParameter("v");
            String answer = g.a().download(ApiConfig.youtubeApiUrl + String.format(ApiConfig.YOUTUBE_STREAMS, Uri.encode(id)));
            JSONArray streams = new JSONObject(answer).getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                int itag = s.optInt("itag");
                info.m.add(new org.a.a.a.c.g(s.optString("url"), format(itag), resolution(itag)));
            }
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof org.a.a.a_2.HttpException && ((org.a.a.a_2.HttpException) e).code == 404) {
                        listener.c();
                    } else if (e instanceof IOException) {
                        listener.a(0);
                    } else {
                        listener.a(e);
                    }
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(info);
            }
        });
    }

    private static int format(int itag) {
        int i = Arrays.binarySearch(ITAGS, itag);
        return i >= 0 ? FORMATS[i].f : -1;
    }

    private static String resolution(int itag) {
        int i = Arrays.binarySearch(ITAGS, itag);
        return i >= 0 ? RESOLUTIONS[i] : "";
    }
}
