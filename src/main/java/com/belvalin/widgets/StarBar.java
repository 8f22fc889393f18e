/*
 * Draws five stars in a row, the first starMark of them in one colour and the rest in another;
 * onMeasure sizes the view from its height, and onDraw reuses one Path for every star.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars; the first starMark of them are filled.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(int mark) {
        // Clamped to 0..5, so 7 fills all five stars and -1 fills none.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each star wants a square as tall as the view, so a height of 40 asks for a width of 200,
        // which the parent's spec may cut down.
        int width = resolveSize(height * STAR_COUNT, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell edge is the smaller of the height and a fifth of the width, so all five stars fit
        // whichever side limits the view.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(size * i + size / 2, getHeight() / 2f, size * 0.45f);
            paint.setColor(i < starMark ? 0xFFFFB300 : 0xFFDDDDDD);
            canvas.drawPath(star, paint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        // Ten points, 36 degrees apart and starting straight up, alternate between the full radius
        // and 0.4 of it, giving five tips and five inner corners.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
