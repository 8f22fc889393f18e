package com.belvalin.adapters.util;

public class ImageSizeUtils {

    /** {width, height} of a w x h image scaled to fit in maxW x maxH, keeping its shape. */
    public static int[] scaleToFit(int w, int h, int maxW, int maxH) {
        if (w <= 0 || h <= 0) {
            return new int[]{maxW, maxH};
        }
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        return new int[]{Math.round(w * scale), Math.round(h * scale)};
    }
}
