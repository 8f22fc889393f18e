/*
 * Lays out up to maxImageCount reused ImageView children as cells of one block. setImages adds any
 * missing children, loads the first imageCount images, hides the rest and requests layout;
 * onMeasure and onLayout both take the cell rects from getCells, whose cache is shared by every
 * instance and rebuilt when the size no longer matches. setMaxImageCount takes effect only at the
 * next setImages, and setGalleryView only at the next layout, since neither requests one.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ImageItem;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;

import java.util.List;

/**
 * The images of a multi-image card in one block: 1-3 in a row, 4 in two rows of 2, 5 as 2 over 3.
 * The gallery card puts its first image large on the left and the next two stacked beside it.
 */
public class MultiImageView extends ViewGroup {
    // Cell rects by image count (+100 for the gallery form); the card sizes are fixed per count.
    private static final SparseArray<Rect[]> sizeCache = new SparseArray<>();

    private int maxImageCount = 3;
    private boolean galleryView;
    private int viewWidth;
    private int viewHeight;
    private int imageCount;
    /**
     * Gap between cells: 2 dp in pixels.
     */
    private final int spacing;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public static void clearSizeCache() {
        sizeCache.clear();
    }

    public void setMaxImageCount(int count) {
        maxImageCount = count;
    }

    public void setGalleryView(boolean galleryView) {
        this.galleryView = galleryView;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    public void setImages(List<ImageItem> images) {
        // Images beyond the limit are ignored; 7 images with a limit of 3 show 3.
        imageCount = Math.min(images.size(), maxImageCount);
        // Children are only ever added, never removed, so a view that once showed five images
        // keeps five children and reuses them.
        for (int i = getChildCount(); i < imageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i < imageCount) {
                imageView.setVisibility(VISIBLE);
                AppImageLoader.getInstance().display(images.get(i).url, imageView,
                        ImageDisplayOptions.nextColorOptions());
            } else {
                imageView.setVisibility(GONE);
                // Hidden children drop their drawable, so no old image stays in them.
                imageView.setImageDrawable(null);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size set through setViewSize wins over the parent's spec, so a card can fix its block
        // size ahead of layout.
        int width = viewWidth > 0 ? viewWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = viewHeight > 0 ? viewHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        Rect[] cells = getCells(width, height);
        for (int i = 0; i < imageCount; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cells[i].width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cells[i].height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect[] cells = getCells(r - l, b - t);
        for (int i = 0; i < imageCount; i++) {
            Rect cell = cells[i];
            getChildAt(i).layout(cell.left, cell.top, cell.right, cell.bottom);
        }
    }

    private Rect[] getCells(int width, int height) {
        // Gallery forms use keys from 100 up, so they never share rects with the plain form of the
        // same count.
        int key = imageCount + (galleryView ? 100 : 0);
        Rect[] cells = sizeCache.get(key);
        Rect last = cells != null && cells.length > 0 ? cells[cells.length - 1] : null;
        // In each form built below the last cell ends at the bottom-right corner, so a mismatch
        // there means the size changed and the rects are rebuilt.
        if (cells == null || (last != null && (last.right != width || last.bottom != height))) {
            cells = buildCells(width, height);
            sizeCache.put(key, cells);
        }
        return cells;
    }

    private Rect[] buildCells(int width, int height) {
        Rect[] cells = new Rect[imageCount];
        if (galleryView && imageCount >= 3) {
            // The big cell takes two thirds of the width left after one gap, and the other two
            // split the height; at 300 by 200 with a 2 px gap the cells are 0-198 at full height,
            // then 200-300 over rows 0-99 and 101-200.
            int left = (width - spacing) * 2 / 3;
            int half = (height - spacing) / 2;
            cells[0] = new Rect(0, 0, left, height);
            cells[1] = new Rect(left + spacing, 0, width, half);
            cells[2] = new Rect(left + spacing, half + spacing, width, height);
        } else if (imageCount == 4) {
            int half = (height - spacing) / 2;
            row(cells, 0, 2, width, 0, half);
            row(cells, 2, 2, width, half + spacing, height);
        } else if (imageCount == 5) {
            int half = (height - spacing) / 2;
            row(cells, 0, 2, width, 0, half);
            row(cells, 2, 3, width, half + spacing, height);
        } else {
            row(cells, 0, imageCount, width, 0, height);
        }
        return cells;
    }

    // Fills count cells from index start with equal widths across the row, the last one ending at width.
    private void row(Rect[] cells, int start, int count, int width, int top, int bottom) {
        // With width 302, 3 cells and a 2 px gap, cellWidth is 99 and the lefts are 0, 101 and
        // 202, so the last cell stretches to 302 to take the leftover pixel.
        int cellWidth = (width - spacing * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            int left = i * (cellWidth + spacing);
            cells[start + i] = new Rect(left, top, i == count - 1 ? width : left + cellWidth, bottom);
        }
    }
}
