/*
 * Joins a left and a right string into the view's text, with two spaces between them only when
 * both are non-empty; each setter stores its side and then rebuilds the whole text.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.text.TextUtils;

/**
 * The info line under a card: the source on the left, the time after it.
 */
public class NewsInfoTextView extends AppCompatTextView {
    private String leftText = "";
    private String rightText = "";

    public NewsInfoTextView(Context context) {
        super(context);
    }

    public NewsInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftText(String text) {
        // Null is kept as "", so the text never reads "null"; left "Source" with right null gives
        // just "Source", with no trailing spaces.
        leftText = text == null ? "" : text;
        update();
    }

    public void setRightText(String text) {
        rightText = text == null ? "" : text;
        update();
    }

    private void update() {
        String separator = TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText) ? "" : "  ";
        setText(leftText + separator + rightText);
    }
}
