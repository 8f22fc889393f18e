// Part of the stand-in for the NewPipe YouTube extractor: MediaFormat.
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    MPEG_4(0), v3GPP(1), WEBM(2);

    public final int id;

    MediaFormat(int id) {
        this.id = id;
    }
}
