/*
 * Adapts the video category list to the bottom video tab with a collapsing title bar, a publish
 * button that opens a gallery picker for uploads, and reloading on a city change. onListScrolled
 * sums vertical scroll and, past 200 px in either direction, calls hideTitleBar or showTitleBar.
 * These animate the title and publish button heights between 0 and actionBarHeight. Publishing
 * needs storage read permission and then a logged-in account; without login it sets
 * pendingFacebookUpload and starts the activity's login, and onFacebookLogin later opens the
 * picker unless the tab was hidden in between. Items are flagged "from_tab_video" after progress
 * and refresh callbacks and in the extras passed to news screens.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotec.gallerypicker.GalleryPicker;
import com.brivotec.gallerypicker.event.UploadFinishedEvent;
import com.brivotec.gallerypicker.notification.NotificationHelper;
import com.brivotec.utils.common.ContextHolder;
import com.belvalin.AppConfig;
import com.belvalin.account.AccountHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.core.events.ConfigChangedEvent;
import com.belvalin.facebook.User;
import com.belvalin.gallery.GalleryImageLoader;
import com.belvalin.gallery.GalleryUploader;
import com.belvalin.mvp.ui.BaseLoginActivity;
import com.belvalin.mvp.ui.main.newslist.presenter2.VideoPresenter;
import com.belvalin.permission.PermissionCallback;
import com.belvalin.permission.PermissionHelper;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.AppResources;
import com.belvalin.utils.ConfigUtils;
import com.belvalin.utils.PermissionUtils;

public class VideoBottomTabFragment extends VideoCategoryNewsFragment {

    protected TextView titleTextView;
    protected View titleDivider;
    private ImageView publishButton;

    /**
     * Pixel size of the 44dp action bar dimension, used as the full height the title bar animates
     * to and from.
     */
    private int actionBarHeight;

    /**
     * Running sum of dy since the last toggle, reset to 0 each time the bar is shown or hidden.
     */
    private int scrollOffset = 0;
    /**
     * Makes showTitleBar and hideTitleBar idempotent, so crossing a threshold again in the same
     * direction does not restart an animation.
     */
    private boolean isTitleHidden = false;

    /**
     * Set when publishing has to wait for a login. It is consumed by onFacebookLogin and dropped
     * by onHiddenChanged.
     */
    private boolean pendingFacebookUpload = false;

    private void initTitleBar() {
        // Without a root view none of the title bar is set up, and publishButton stays null, which
        // updatePublishButton tolerates.
        if (rootView == null) {
            return;
        }
        titleTextView = (TextView) rootView.findViewById(AppResources.IdRes.tv_title);
        if (titleTextView != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(AppResources.Strings.video);
        }
        titleDivider = rootView.findViewById(AppResources.IdRes.title_divide);
        if (titleDivider != null) {
            titleDivider.setVisibility(View.VISIBLE);
        }
        actionBarHeight = getResources().getDimensionPixelOffset(AppResources.DimenRes.action_bar_height_44dp);
        // Tapping the title scrolls the list smoothly back to the first position.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        publishButton = (ImageView) rootView.findViewById(AppResources.IdRes.publish_button);
        updatePublishButton();
    }

    private void updatePublishButton() {
        if (publishButton == null) {
            return;
        }
        // The button shows and gets its click handler only while ConnectionPolicy is enabled for
        // this activity; onCityChanged re-runs this check.
        if (ConnectionPolicy.getInstance().isEnabled(getActivity())) {
            publishButton.setVisibility(View.VISIBLE);
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPublishClick();
                }
            });
        } else {
            publishButton.setVisibility(View.GONE);
        }
    }

    private void onPublishClick() {
        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // After the permission request answers, the method runs again and re-checks the
            // permission; a denial first calls the helper's onDenied.
            final PermissionHelper helper = PermissionHelper.getInstance();
            helper.request(getActivity(), new PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted) {
                        helper.onDenied();
                    }
                    onPublishClick();
                }
            });
        } else {
            // The shared video helper is reset before either branch leaves the list for the picker
            // or the login.
            VideoAdapterHelper.reset();
            if (AccountHelper.getInstance().isLoggedIn()) {
                GalleryPicker.getInstance().showForActivity((AppCompatActivity) getActivity());
            } else {
                /**
                 * @see VideoBottomTabFragment#onFacebookLogin(User)
                 */
                pendingFacebookUpload = true;
                Activity activity = getActivity();
                // Only a BaseLoginActivity can start the login; in any other activity the flag
                // stays set and nothing is started.
                if (activity instanceof BaseLoginActivity) {
                    ((BaseLoginActivity) activity).loginToFacebook();
                }
            }
        }
    }

    private void showTitleBar() {
        if (isTitleHidden) {
            // Returns the title to translationY 0 over 300 ms while alpha and height grow with the
            // animated fraction. Example: with an actionBarHeight of 132 px, a fraction of 0.5
            // gives 66 px height and 0.5 alpha.
            ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(titleTextView, "translationY", 0);
            titleBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    titleTextView.setAlpha(progress);
                    publishButton.setAlpha(progress);
                    int animHeight = (int) (progress * actionBarHeight);
                    setViewHeight(titleTextView, animHeight);
                    setViewHeight(publishButton, animHeight);
                }
            });
            titleBarAnimator.setDuration(300).start();
            isTitleHidden = false;
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    private void hideTitleBar() {
        if (!isTitleHidden) {
            // Moves the title up by actionBarHeight over 300 ms while both heights shrink to 0;
            // alpha is left unchanged here, and showTitleBar animates it from 0 back up.
            ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(titleTextView, "translationY", -actionBarHeight);
            titleBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    int animHeight = (int) ((1 - progress) * actionBarHeight);
                    setViewHeight(titleTextView, animHeight);
                    setViewHeight(publishButton, animHeight);
                }
            });
            titleBarAnimator.setDuration(300).start();
            isTitleHidden = true;
            titleDivider.setVisibility(View.GONE);
        }
    }

    private void setViewHeight(View view, int height) {
        // Does nothing for a view that has no layout params yet, for example one not attached to a
        // parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    private void onCityChanged(String cityName) {
        // A null or empty city name changes nothing.
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        // The config is updated first so the publish-button check and the reload that follow see
        // the new city.
        ConfigUtils.update(getActivity(), cityName);

        if (titleTextView != null) {
            titleTextView.setText(AppResources.Strings.video);
        }

        updatePublishButton();

        // The old adapter is cleared and a new one built, so no rows from the previous city remain
        // before refreshNews loads.
        adapter.clear();
        initAdapter();
        refreshNews();
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Every current item is re-flagged as coming from the bottom tab after the base class
        // shows progress.
        markFromVideoTab(true);
    }

    @Override
    public void scrollListToTop() {
        super.scrollListToTop();
        showTitleBar();
    }

    @Override
    protected String getCategory() {
        return "video";
    }

    @Override
    protected boolean isBottomVideoTab() {
        return true;
    }

    /**
     * A null adapter or a null data set counts as empty, as does a list of size 0.
     */
    public boolean isDataEmpty() {
        return adapter == null || adapter.getDataSet() == null
                || adapter.getDataSet().size() <= 0;
    }

    @Override
    protected void putNewsExtras(Bundle extras, NewsItem newsItem) {
        super.putNewsExtras(extras, newsItem);
        // Screens opened from this tab receive the flag, which the base extras do not set.
        extras.putBoolean("from_tab_video", true);
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: dy of 120 then 90 sums to 210, which is over 200, so the bar hides and the sum
        // resets; scrolling back up by 210 shows it again.
        scrollOffset += dy;
        if (scrollOffset > 200) {
            hideTitleBar();
            scrollOffset = 0;
        }
        if (scrollOffset < -200) {
            showTitleBar();
            scrollOffset = 0;
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The title bar is set up after the base views, then the gallery picker and notification
        // singletons are configured with the app context, uploader, image loader and icons each
        // time the views are created.
        super.initViews(rootView);

        initTitleBar();

        ContextHolder.init(AppConfig.getContext());

        GalleryPicker.getInstance().setUploader(GalleryUploader.getInstance())
                .setImageLoader(GalleryImageLoader.getInstance());

        NotificationHelper.getInstance().setContext(AppConfig.getContext())
                .setIconResId(AppResources.Drawables.icon)
                .setDefaultTitle(getString(AppResources.Strings.app_name))
                .setSmallIconResId(AppResources.Drawables.push_news_logo);
    }

    /**
     * @see #pendingFacebookUpload
     */
    public void onFacebookLogin(User user) {
        // Opens the picker only when a publish click started this login, and clears the flag so a
        // later login does not open it again.
        if (pendingFacebookUpload) {
            GalleryPicker.getInstance().showForActivity((AppCompatActivity) getActivity());
            pendingFacebookUpload = false;
        }
    }

    @Override
    protected void createPresenter() {
        // The base presenter is created first, then marked as belonging to the bottom tab.
        super.createPresenter();
        presenter.setIsVideoBottomTab(true);
    }

    //upload event
    public void onEventMainThread(UploadFinishedEvent event) {
        ((VideoPresenter) presenter).insertUploadItem(event, getCategory());
    }

    public void onEventMainThread(ConfigChangedEvent event) {
        // Only type 1 is handled, treating event.value as the new city name; other types are
        // ignored.
        switch (event.type) {
            case 1:
                onCityChanged(event.value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the tab cancels a waiting upload, so a login finishing later does not open the
        // picker over another screen.
        if (hidden && pendingFacebookUpload) {
            pendingFacebookUpload = false;
        }
    }

    @Override
    public void gotoTop() {
        // Jumping to the top also brings back a collapsed title bar, as scrollListToTop does.
        super.gotoTop();
        showTitleBar();
    }

    @Override
    public void finishRefreshing() {
        super.finishRefreshing();
        // After a refresh the rows are flagged again, because onNewsPageLoaded in the base class
        // resets the flag to false.
        markFromVideoTab(true);
    }
}
