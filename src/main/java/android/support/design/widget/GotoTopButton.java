package android.support.design.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * The app's own go-to-top button of the news list (not a support library class). show() shows it
 * with a short fade, hide() hides it.
 */
public class GotoTopButton extends AppCompatImageButton {

    public GotoTopButton(Context context) {
        super(context);
    }

    public GotoTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GotoTopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(200).start();
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }
}
