/*
 * Draws a VariousShapesImageView into a bitmap and checks that changing its type after a layout
 * changes what it draws. A red image is measured and laid out at 100x100, switched to type 1, and
 * laid out again. A pixel at (8, 8) must then be red.
 */
package com.belvalin.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Together with GraphicsMode NATIVE, draw paints real pixels, so getPixel can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VariousShapesImageViewTest {

    @Test
    public void aLaidOutCircleSwitchedToTheRoundedRectangleDrawsIt() {
        VariousShapesImageView view = new VariousShapesImageView(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A solid red image, so any red pixel in the output comes from the image.
        image.eraseColor(Color.RED);
        view.setImageBitmap(image);
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 100, 100);
        // The second measure and layout use the same 100x100 size as the first, so only setType
        // can account for the changed shape.
        view.setType(1);
        view.measure(size, size);
        view.layout(0, 0, 100, 100);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // near the corner: outside the old circle, inside the rounded rectangle
        assertEquals(Color.RED, screen.getPixel(8, 8));
    }
}
