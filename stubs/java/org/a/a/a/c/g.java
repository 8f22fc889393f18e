// Part of the stand-in for the NewPipe-style YouTube extractor org.a.a: VideoStream
// (a = url, b = format id, c = resolution).
package org.a.a.a.c;

public class g {
    public final String a;
    public final int b;
    public final String c;

    public g(String url, int format, String resolution) {
        a = url;
        b = format;
        c = resolution;
    }
}
