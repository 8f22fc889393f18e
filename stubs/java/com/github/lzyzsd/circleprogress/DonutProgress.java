// Stand-in for DonutProgress (com.github.lzyzsd:circleprogress): a ring that fills clockwise with
// progress / max, the percentage written in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's view, which reads its donut_* XML attributes for colours, widths and
     * text, this stub ignores them and uses fixed colours, a 3 dp ring and 10 dp text.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * density);
        text.setColor(Color.WHITE);
        text.setTextSize(10 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float fraction = max > 0 ? Math.min(1f, progress / max) : 0f;
        ring.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ring);
        ring.setColor(0xFF4FC3F7);
        canvas.drawArc(oval, -90, 360 * fraction, false, ring);
        canvas.drawText((int) (fraction * 100) + "%", getWidth() / 2f,
                getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
