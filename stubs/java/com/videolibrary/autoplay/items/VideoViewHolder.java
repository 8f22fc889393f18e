// Stand-in for the video list library's video row (com.videolibrary.autoplay.items): the autoplay
// item that VideoPlayerController and ViewportHelper look for.
package com.videolibrary.autoplay.items;

public interface VideoViewHolder extends ListItem {
}
