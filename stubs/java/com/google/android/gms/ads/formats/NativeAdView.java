// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAdView): the container of
// an ad's views. setNativeAd logs the impression, and a click on a registered view is logged and
// passed to the ad's listener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAd nativeAd;

    private final OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nativeAd != null) {
                nativeAd.click();
            }
        }
    };

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void register(View view) {
        if (view != null) {
            view.setOnClickListener(click);
        }
    }

    public void setHeadlineView(View view) {
        register(view);
    }

    public void setBodyView(View view) {
        register(view);
    }

    public void setCallToActionView(View view) {
        register(view);
    }

    public void setMediaView(MediaView view) {
        register(view);
        if (view != null) {
            view.setBackgroundColor(0xFFDDDDDD);
        }
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        ad.impression();
    }
}
