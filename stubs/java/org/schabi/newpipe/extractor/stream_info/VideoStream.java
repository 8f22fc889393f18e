// Part of the stand-in for the NewPipe YouTube extractor: VideoStream (format is a MediaFormat
// id).
package org.schabi.newpipe.extractor.stream_info;

public class VideoStream {
    public final String url;
    public final int format;
    public final String resolution;

    public VideoStream(String url, int format, String resolution) {
        this.url = url;
        this.format = format;
        this.resolution = resolution;
    }
}
