// Stand-in for SideBarView (com.objectlife.sidebar): the letter index of a list, letters drawn one
// under another over the view's height. Touching or sliding over it reports the letter under the
// finger. Drawn in dispatchDraw, so it still shows after setWillNotDraw(true).
package com.objectlife.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SideBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<String>();
    private OnSideBarTouchListener listener;
    private int current = -1;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSideBarTouchListener(OnSideBarTouchListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cell = getHeight() * 1f / letters.size();
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.size(); i++) {
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onLetterTouching(true);
                // falls through: the touched letter is reported too
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * letters.size());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != current) {
                    current = index;
                    if (listener != null) {
                        int[] loc = new int[2];
                        getLocationOnScreen(loc);
                        int top = loc[1] + (int) (getHeight() * (index + 0.5f) / letters.size());
                        listener.onLetterChanged(letters.get(index), index, loc[0], top);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (listener != null) listener.onLetterTouching(false);
                return true;
        }
        return true;
    }
}
