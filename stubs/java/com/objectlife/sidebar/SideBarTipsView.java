// Stand-in for SideBarTipsView (com.objectlife.sidebar): the bubble showing the letter being
// touched on the SideBarView, a filled circle with the letter, placed at the given top.
package com.objectlife.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SideBarTipsView extends View {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";
    private int bubbleTop = -1;

    public SideBarTipsView(Context context) {
        this(context, null);
    }

    public SideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(0xCC333333);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** The bubble's height in pixels, also before it is first laid out. */
    public int getBubbleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return getHeight() > 0 || lp == null ? getHeight() : lp.height;
    }

    /** Shows the letter with the bubble's top at topMargin within the parent. */
    public void setText(String letter, int topMargin) {
        this.letter = letter;
        bubbleTop = topMargin;
        setTranslationY(topMargin - getTop());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bubbleTop >= 0) {
            setTranslationY(bubbleTop - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circle);
        text.setTextSize(r);
        canvas.drawText(letter, getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
