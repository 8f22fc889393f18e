/*
 * Shows a left icon beside a label and, while badgeCount is positive, draws the count in small
 * text at the icon's right edge on top of the normal rendering; setBadgeCount triggers that
 * redraw.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * An action button of a card: an icon left of its label, with a count drawn over the icon's corner.
 */
public class TextDrawableView extends AppCompatTextView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeCount;

    public TextDrawableView(Context context) {
        this(context, null);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding and badge text size are given in dp and turned into pixels by the screen
        // density, e.g. 4 dp is 8 px at density 2.
        float density = getResources().getDisplayMetrics().density;
        setCompoundDrawablePadding((int) (4 * density));
        badgePaint.setTextSize(9 * density);
        badgePaint.setColor(0xFFF44336);
    }

    public void setActionDrawable(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeCount <= 0) {
            return;
        }
        // Counts above 999 are shown as "999+" to keep the badge short.
        String text = badgeCount > 999 ? "999+" : String.valueOf(badgeCount);
        // Just right of the icon, at the top of the text row.
        float textWidth = getPaint().measureText(getText().toString());
        float iconWidth = getCompoundDrawables()[0] != null ? getCompoundDrawables()[0].getBounds().width() : 0;
        float contentWidth = iconWidth + getCompoundDrawablePadding() + textWidth;
        // Left edge of the icon-plus-label block placed centred, plus the icon width: view 200
        // wide, icon 24, padding 8, label 48 gives (200 - 80) / 2 + 24 = 84.
        float x = (getWidth() - contentWidth) / 2f + iconWidth;
        float y = getPaddingTop() + badgePaint.getTextSize();
        canvas.drawText(text, x, y, badgePaint);
    }
}
