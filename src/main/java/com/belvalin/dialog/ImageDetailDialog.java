/*
 * A full-screen dialog whose only content is a black ImageView. setImage passes the image's url to
 * the app image loader, and a tap anywhere closes the dialog.
 */
package com.belvalin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ImageItem;

/**
 * One image full screen; a tap closes it.
 */
public class ImageDetailDialog extends Dialog {
    private final ImageView imageView;

    public ImageDetailDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER shows the whole image, scaled to fit with its aspect ratio kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }

    public void setImage(ImageItem image) {
        // The url is loaded into the view asynchronously, so the dialog may already be showing
        // before the picture appears.
        AppImageLoader.getInstance().displayImage(image.url, imageView);
    }
}
