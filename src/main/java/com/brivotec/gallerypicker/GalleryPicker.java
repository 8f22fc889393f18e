/*
 * Process-wide holder for the uploader and image loader that the picker's dialogs read, plus entry
 * points that build and show a GalleryPickerDialog. The setters return the same instance for
 * chaining. They should run before show, because the dialog reads the image loader when it is
 * constructed.
 */
package com.brivotec.gallerypicker;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.brivotec.gallerypicker.callback.ImageLoader2;
import com.brivotec.gallerypicker.callback.Uploader;

public class GalleryPicker {
    private static GalleryPicker instance;
    private Uploader uploader;
    private ImageLoader2 imageLoader;

    private GalleryPicker() {
    }

    public static GalleryPicker getInstance() {
        if (instance == null) {
            synchronized (GalleryPicker.class) {
                // Checked again under the lock so a thread that waited behind another's creation
                // returns that instance instead of making a second.
                if (instance == null) {
                    instance = new GalleryPicker();
                }
            }
        }

        return instance;
    }

    public GalleryPicker setUploader(Uploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public GalleryPicker setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void show(Context context, LoaderManager loaderManager) {
        GalleryPickerDialog dialog = new GalleryPickerDialog(context, loaderManager);
        dialog.show();
    }

    public void showForActivity(AppCompatActivity context) {
        show(context, context.getSupportLoaderManager());
    }

    Uploader getUploader() {
        return uploader;
    }

    ImageLoader2 getImageLoader() {
        return imageLoader;
    }
}
