// Stand-in for Facebook Audience Network (com.facebook.ads.MediaView): shows a plain grey
// placeholder where the ad's media would play.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(0xFFDDDDDD);
    }
}
