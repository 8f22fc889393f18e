package com.belvalin.mvp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.utils.statusbar.StatusBarUtils;

/**
 * A BaseActivity that sets up its status bar before initViews().
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initStatusBar();
        super.onCreate(savedInstanceState);
    }

    /**
     * The theme's status bar by default.
     */
    protected void initStatusBar() {
    }

    /**
     * Full screen hides the given bar view and the system bars; leaving it shows them again.
     */
    public void setStatus4FullScreen(ViewGroup barView, boolean fullscreen) {
        if (barView != null) {
            barView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        StatusBarUtils.setFullScreenFlags(this, fullscreen ? StatusBarUtils.FULLSCREEN : 0);
    }
}
