// Part of the stand-in for the AndroidVideoCache fork com.b.a: the range-request hook (singleton
// a(), a(a_3) registers the app's callback). request() hands a byte range of a URL to it.
package com.b.a.b;

public class a_2 {
    private static final a_2 instance = new a_2();
    private volatile a_3 callback;

    public interface a_3 {
        /** Fetch bytes start..end (inclusive; end <= 0 = to the end) of url. */
        void a(String url, long start, long end);
    }

    public static a_2 a() {
        return instance;
    }

    public void a(a_3 callback) {
        this.callback = callback;
    }

    /** Nothing happens when no callback is registered. */
    public void request(String url, long start, long end) {
        a_3 cb = callback;
        if (cb != null) {
            cb.a(url, start, end);
        }
    }
}
