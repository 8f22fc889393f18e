// Part of the stand-in for the NewPipe-style YouTube extractor org.a.a: NewPipe
// (a(downloader) = init).
package org.a.a.a;

import org.a.a.a_2;

public class g {
    private static a_2 downloader;

    public static void a(a_2 d) {
        downloader = d;
    }

    /** The downloader given to init, or the shared one. */
    public static a_2 a() {
        return downloader != null ? downloader : a_2.a();
    }
}
