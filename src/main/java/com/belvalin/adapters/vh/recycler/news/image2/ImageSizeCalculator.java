package com.belvalin.adapters.vh.recycler.news.image2;

import android.content.Context;
import android.graphics.Point;

import com.belvalin.adapters.util.ImageSizeUtils;
import com.belvalin.beans.ImageItem;
import com.belvalin.utils.DisplayUtils;

public class ImageSizeCalculator {

  private static ImageSizeCalculator instance = new ImageSizeCalculator();
  int maxImageWidth;

  private ImageSizeCalculator() {

  }

  public static ImageSizeCalculator getInstance() {
    return instance;
  }

  public Point calculateSize(Context context, ImageItem imageItem) {
    // Screen width is cached on the first call and not refreshed here.
    if (maxImageWidth == 0) {
      maxImageWidth = DisplayUtils.getScreenWidth(context);
    }

    int imageWidth = imageItem.width;

    int margin = DisplayUtils.dpToPx(context, 30);
    int maxSize = DisplayUtils.getScreenSize(context).x - margin;
    if (!imageItem.hasValidSize()) {
      // An unknown size (a zero width or height) gives a square at the widest size.
      return new Point(maxSize, maxSize);
    }
    int widthPx;
    // The raw item width is compared with screen pixels, then read as dp. Example: width 200 at
    // density 2 gives 400 px, under a 1080 − 60 = 1020 px cap. Height 100 then gives 100 * 400 /
    // 200 = 200 px.
    if (imageWidth >= maxImageWidth) {
      widthPx = maxSize;
    } else {
      widthPx = DisplayUtils.dpToPx(context, imageWidth);
      if (widthPx >= maxSize) {
        widthPx = maxSize;
      }
    }

    // Integer division; the width is above 0 here.
    int heightPx = imageItem.height * widthPx / imageItem.width;
    return new Point(widthPx, heightPx);
  }

  /** Fits srcW x srcH into maxW x maxH keeping its aspect; an unknown size fills the box. */
  public static int[] calculateSize(int srcW, int srcH, int maxW, int maxH) {
    return ImageSizeUtils.scaleToFit(srcW, srcH, maxW, maxH);
  }
}
