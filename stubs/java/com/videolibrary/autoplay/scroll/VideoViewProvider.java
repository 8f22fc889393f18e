// Stand-in for the video list library's video source (com.videolibrary.autoplay.scroll): the video
// row at an adapter position, or null.
package com.videolibrary.autoplay.scroll;

import com.videolibrary.autoplay.items.VideoViewHolder;

public interface VideoViewProvider {
    int getCount();

    VideoViewHolder getVideoItem(int position);
}
