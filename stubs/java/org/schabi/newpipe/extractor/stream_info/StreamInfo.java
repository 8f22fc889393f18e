// Part of the stand-in for the NewPipe YouTube extractor: StreamInfo.
package org.schabi.newpipe.extractor.stream_info;

import java.util.ArrayList;
import java.util.List;

public class StreamInfo {
    public List<VideoStream> video_streams = new ArrayList<VideoStream>();
}
