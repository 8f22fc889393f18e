/*
 * A TextureView that shrinks one side during measuring so the video's width-to-height ratio fits
 * inside the space offered. setVideoSize stores the size and asks for a new layout.
 */
package com.belvalin.library.video.shortvideo;

import android.content.Context;
import android.view.TextureView;

/** A TextureView that keeps the video's aspect ratio inside the space it is given. */
public class ResizeTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public ResizeTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before a video size is set (both 0), the view measures as a plain view would.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the aspect ratios without division. For a 1920x1080 video
            // in 1080x1920, 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607 (integer
            // division).
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
