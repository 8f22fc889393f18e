// Stand-in for the zoom preview library's GPreviewBuilder (com.previewlibrary): start() opens the
// full-screen PreviewDialog.
package com.previewlibrary;

import android.content.Context;

import com.previewlibrary.enitity.ImageViewInfo;

public class GPreviewBuilder {

    /** Indicator type; one image shows no indicator. */
    public enum IndicatorType {
        Dot
    }

    private final Context context;
    private ImageViewInfo info;
    private boolean drag;
    private IndicatorType type = IndicatorType.Dot;

    private GPreviewBuilder(Context context) {
        this.context = context;
    }

    public static GPreviewBuilder from(Context context) {
        return new GPreviewBuilder(context);
    }

    public GPreviewBuilder setSingleData(ImageViewInfo info) {
        this.info = info;
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        this.drag = drag;
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    /**
     * Opens a dialog on the given context instead of the library's preview activity, and the
     * indicator type set by setType has no effect.
     */
    public void start() {
        new PreviewDialog(context, info, drag).show();
    }
}
