/*
 * Shows short-lived tip popups near the top-right of a container: one invites an offline download
 * of stories, the other reports how many were downloaded. Each tip is inflated from the same
 * layout, wrapped in a focusable PopupWindow, closed after a delay by a task on the shared
 * handler, and closed on tap. Closing goes through dismissPopup, which ignores a popup that is no
 * longer showing, so a timer that fires after a tap does nothing.
 */
package com.belvalin.mvp.ui.main.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.PlaybackTracker;
import com.belvalin.offline.OfflineDownloader;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.res.AppResources;

public class GuideTipsPopup {

    /**
     * Bound to the looper of the thread that builds this object, so it must be built on a thread
     * that has one, normally the main thread.
     */
    private Handler handler = new Handler();

    private Context context;

    public GuideTipsPopup(Context context) {
        this.context = context;
    }

    private PopupWindow createPopup(View contentView) {
        return createPopupWithWidth(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The transparent background together with outside-touchable lets a tap outside the tip close
     * it.
     */
    private PopupWindow createPopupWithWidth(View contentView, int width) {
        PopupWindow popup = new PopupWindow(contentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popup;
    }

    private void showPopup(ViewGroup container, PopupWindow popup) {
        // Because of the RIGHT gravity, x is measured from the right edge. y sits one gap above
        // the bottom of the status bar plus action bar, e.g. 75 + 168 − 30 = 213 px.
        int gap = DisplayUtils.dp2px(container.getContext(), 10f);
        int x = gap;
        int y = DisplayUtils.getStatusBarHeight(container.getContext())
                + DisplayUtils.getActionBarHeight(BelvaLinApp.getAppContext()) - gap;
        showPopupAt(container, popup, x, y);
    }

    private void showPopupAt(ViewGroup container, PopupWindow popup, int x, int y) {
        try {
            // If showing fails, the error is logged and the tip is skipped.
            popup.showAtLocation(container, Gravity.TOP | Gravity.RIGHT, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View inflateTips(ViewGroup viewGroup) {
        // Falls back to the container's context when none was given. Inflating with the parent but
        // without attaching keeps its layout params.
        if (context == null && viewGroup != null) {
            context = viewGroup.getContext();
        }
        return LayoutInflater.from(context).inflate(
                AppResources.LayoutRes.offline_guide_tips_layout,
                viewGroup, false);
    }

    public void showOfflineGuide(ViewGroup container) {

        // When the app says the guide should be skipped, this returns early, showing nothing and
        // recording nothing.
        if (BelvaLinApp.shouldSkipOfflineGuide()) {
            return;
        }

        View tipView = inflateTips(container);
        TextView tipTv = (TextView) tipView.findViewById(AppResources.IdRes.tv_guide_tips);
        tipTv.setText(context.getString(AppResources.Strings.guide_download_stories));
        tipView.findViewById(AppResources.IdRes.offline_new_tag_guide).setVisibility(View.VISIBLE);
        final PopupWindow popup = createPopup(tipView);
        popup.setOutsideTouchable(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup(popup);
            }
        }, 5 * 1000);

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popup);
                // The popup closes before the download starts, and the download gets the
                // application context.
                OfflineDownloader.download(BelvaLinApp.getAppContext());
            }
        });

        // Runs however the tip closes (timer, tap or outside touch), so the guide is recorded as
        // shown after any of them.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PlaybackTracker.getInstance().markOfflineGuideShown();
            }
        });

        showPopup(container, popup);
    }

    public void showDownloadedGuide(ViewGroup container, int storyCount) {

        View tipView = inflateTips(container);
        TextView tipTv = (TextView) tipView.findViewById(AppResources.IdRes.tv_guide_tips);
        // The count is formatted into the localized string. This tip has no skip check and records
        // nothing when it closes.
        tipTv.setText(String.format(context.getString(AppResources.Strings.guide_stories_downloaded), storyCount));
        final PopupWindow popup = createPopupWithWidth(tipView, ViewGroup.LayoutParams.WRAP_CONTENT);

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popup);
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopup(popup);
            }
        }, 4 * 1000);

        // Placed 50 dp in from the right and 50 dp below the container's top on screen. With the
        // top at 200 px and a 150 px gap, y is 350.
        int gap = DisplayUtils.dp2px(container.getContext(), 50f);
        int[] location = new int[2];
        container.getLocationOnScreen(location);

        int x = gap;
        int y = location[1] + gap;
        showPopupAt(container, popup, x, y);
    }
}
