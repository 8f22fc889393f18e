// Stand-in for the zoom preview library's GPreviewBuilder (com.previewlibrary, obfuscated `a_2`):
// a(context) = from, a(info) = setSingleData, a(boolean) = setDrag, a(a_3) = setType, a() = start.
// start opens the full-screen PreviewDialog.
package com.previewlibrary;

import android.content.Context;

import com.previewlibrary.enitity.ImageViewInfo;

public class a_2 {

    /** Indicator type; one image shows no indicator. */
    public enum a_3 {
        Dot
    }

    private final Context context;
    private ImageViewInfo info;
    private boolean drag;
    private a_3 type = a_3.Dot;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(ImageViewInfo info) {
        this.info = info;
        return this;
    }

    public a_2 a(boolean drag) {
        this.drag = drag;
        return this;
    }

    public a_2 a(a_3 type) {
        this.type = type;
        return this;
    }

    public void a() {
        new PreviewDialog(context, info, drag).show();
    }
}
