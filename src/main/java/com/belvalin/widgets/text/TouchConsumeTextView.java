/*
 * Handles touches itself only over a ClickableSpan: onTouchEvent asks findSpan for the span under
 * the touch point, claims the event when one is found and fires its click on release; elsewhere it
 * returns false so the parent handles the touch.
 */
package com.belvalin.widgets.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A text whose links take the tap; a tap beside the links goes on to the row under it.
 */
public class TouchConsumeTextView extends AppCompatTextView {

    public TouchConsumeTextView(Context context) {
        super(context);
    }

    public TouchConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event);
        if (span == null) {
            // Returning false on the down event also means this view gets no later events of that
            // gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan findSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (!(getText() instanceof Spanned) || layout == null) {
            return null;
        }
        // Moves the touch point into text coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
