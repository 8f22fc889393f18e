package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's own EditText (not a support library class). The input method keeps the last focused
 * view, and with it the activity; this one gives up focus and the keyboard when it leaves the window.
 */
public class NoLeakEditText extends AppCompatEditText {

    public NoLeakEditText(Context context) {
        super(context);
    }

    public NoLeakEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoLeakEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        super.onDetachedFromWindow();
    }
}
