// Part of the stand-in for the NewPipe-style YouTube extractor org.a.a: MediaFormat (field f = id).
package org.a.a.a;

public enum f {
    MPEG_4(0), v3GPP(1), WEBM(2);

    public final int f;

    f(int id) {
        this.f = id;
    }
}
