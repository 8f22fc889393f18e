package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

/**
 * The app's own GIF auto-play layout of the GIF list (not a support library class). show() shows
 * it and asks the list to play the GIF rows on screen (the list's onEvent(String) does that);
 * hide() hides it.
 */
public class GifAutoPlayLayout extends FrameLayout {

    public GifAutoPlayLayout(Context context) {
        super(context);
    }

    public GifAutoPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifAutoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
        EventBus.getDefault().post("gif_auto_play");
    }

    public void hide() {
        setVisibility(GONE);
    }
}
