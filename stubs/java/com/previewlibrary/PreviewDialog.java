// Part of the zoom preview stand-in (com.previewlibrary): the full-screen preview of one image. It
// grows out of the thumbnail's bounds, shows the sticky page bitmap until the loader has the
// image, closes on a tap, and with drag on, closes when pulled a quarter of its height.
package com.previewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.previewlibrary.enitity.ImageViewInfo;
import com.previewlibrary.enitity.PageInfo;
import com.previewlibrary.loader.IZoomMediaLoader;

import de.greenrobot.event.EventBus;

class PreviewDialog extends Dialog {

    PreviewDialog(Context context, final ImageViewInfo info, final boolean drag) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);

        PageInfo page = EventBus.getDefault().removeStickyEvent(PageInfo.class);
        if (page != null && page.bitmap != null) {
            image.setImageBitmap(page.bitmap);
        }
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null && info != null) {
            loader.displayImage(info.getUrl(), image);
        }

        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        image.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = e.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (drag) v.setTranslationY(e.getRawY() - downY);
                        break;
                    case MotionEvent.ACTION_UP:
                        float dy = Math.abs(e.getRawY() - downY);
                        if (dy < slop || (drag && dy > v.getHeight() / 4f)) {
                            dismiss();
                        } else {
                            v.animate().translationY(0).start();
                        }
                        break;
                }
                return true;
            }
        });

        if (info != null && info.getBounds() != null && !info.getBounds().isEmpty()) {
            image.post(new Runnable() {
                @Override
                public void run() {
                    zoomFrom(image, info.getBounds());
                }
            });
        }
    }

    private static void zoomFrom(ImageView image, Rect bounds) {
        if (image.getWidth() == 0 || image.getHeight() == 0) {
            return;
        }
        int[] loc = new int[2];
        image.getLocationOnScreen(loc);
        float scale = Math.min(bounds.width() / (float) image.getWidth(), bounds.height() / (float) image.getHeight());
        image.setScaleX(scale);
        image.setScaleY(scale);
        image.setTranslationX(bounds.centerX() - (loc[0] + image.getWidth() / 2f));
        image.setTranslationY(bounds.centerY() - (loc[1] + image.getHeight() / 2f));
        image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
    }
}
