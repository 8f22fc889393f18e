// Part of the stand-in for the NewPipe YouTube extractor: NewPipe.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.Downloader;

public class NewPipe {
    private static Downloader downloader;

    public static void init(Downloader d) {
        downloader = d;
    }

    /** The downloader given to init, or the shared one. */
    public static Downloader getDownloader() {
        return downloader != null ? downloader : Downloader.getInstance();
    }
}
