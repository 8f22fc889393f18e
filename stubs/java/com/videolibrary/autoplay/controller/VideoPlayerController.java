// Stand-in for the video list library's VideoPlayerController (com.videolibrary.autoplay.controller):
// the ActiveItemCalculator over video rows. startPlayback = the list stopped, checkPlayback = it moved.
package com.videolibrary.autoplay.controller;

import com.videolibrary.autoplay.calculator.ActiveItemCalculator;
import com.videolibrary.autoplay.items.ListItem;
import com.videolibrary.autoplay.scroll.ItemsProvider;
import com.videolibrary.autoplay.scroll.VideoViewProvider;
import com.videolibrary.autoplay.scroll.ViewportHelper;

public class VideoPlayerController extends ActiveItemCalculator {
    private final ViewportHelper viewportHelper;

    public VideoPlayerController(final VideoViewProvider provider, ViewportHelper viewportHelper) {
        super(new ItemsProvider() {
            @Override
            public int getItemCount() {
                return provider.getCount();
            }

            @Override
            public ListItem getListItem(int position) {
                return provider.getVideoItem(position);
            }
        }, viewportHelper);
        this.viewportHelper = viewportHelper;
    }

    public void startPlayback() {
        onScrollStateIdle();
    }

    public void checkPlayback(int scrollState) {
        onScrolled(scrollState);
    }

    public ViewportHelper getViewportHelper() {
        return viewportHelper;
    }
}
