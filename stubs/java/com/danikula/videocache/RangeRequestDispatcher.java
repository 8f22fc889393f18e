// Part of the stand-in for the AndroidVideoCache fork: the range-request hook (a singleton that
// holds the app's callback). request() hands a byte range of a URL to it.
package com.danikula.videocache;

public class RangeRequestDispatcher {
    private static final RangeRequestDispatcher instance = new RangeRequestDispatcher();
    private volatile Callback callback;

    public interface Callback {
        /** Fetch bytes start..end (inclusive; end <= 0 = to the end) of url. */
        void onRangeRequest(String url, long start, long end);
    }

    public static RangeRequestDispatcher getInstance() {
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Nothing happens when no callback is registered. */
    public void request(String url, long start, long end) {
        Callback cb = callback;
        if (cb != null) {
            cb.onRangeRequest(url, start, end);
        }
    }
}
