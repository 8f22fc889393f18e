/*
 * Drives the main screen's bottom navigation. It builds the bar's tabs, picks a lazily created
 * fragment for each selected tab by that tab's active icon, and swaps fragments in one container
 * by hiding the current fragment and adding or showing the target. A selection flows from the
 * bar's listener into onTabSelected, which shows the fragment, recolours the toolbar through
 * MainTabHost and posts bus events. The same object shows, hides and slides the bar and the quiz
 * image together, and it schedules quiz tips and delayed tab selections on main-thread handlers.
 * init must run before the bar methods because it looks up the quiz image they use, and release
 * cancels what the handlers still hold.
 */
package com.belvalin.mvp.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ashokvarma.bottomnavigation.NavigationBar;
import com.ashokvarma.bottomnavigation.NavigationTab;
import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.app.session.AppSession;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.common.events.ShowQuizEvent;
import com.belvalin.events.model.TabSelectedEvent;
import com.belvalin.core.SessionManager;
import com.belvalin.core.TreasureFeature;
import com.belvalin.core.VideoTabState;
import com.belvalin.facebook.User;
import com.belvalin.mvp.ui.main.fragments.MainFragmentHelper;
import com.belvalin.mvp.ui.main.fragments.MeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.VideoBottomTabFragment;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.mvp.ui.main.oye.explore.ExploreFragment;
import com.belvalin.mvp.ui.main.widgets.QuizTimerConfig;
import com.belvalin.mvp.ui.main.widgets.VideoTipsManager;
import com.belvalin.mvp.ui.main.widgets.VideoTabTipsAnimator;
import com.belvalin.mvp.ui.promotion.checkin.PromotionFragment;
import com.belvalin.mvp.ui.promotion.util.PromEventLogger;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.push.common.NotificationCanceller;
import com.belvalin.push.common.PushTracker;
import com.belvalin.res.AppResources;
import com.belvalin.utils.ActivityStack;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class MainTabController {
    /**
     * Static, so every instance shares it. rebuildTabs overwrites it with tabCount - 1, which is 2
     * for the three tabs it builds, and onNewIntent and isPromotionSelected compare against it.
     */
    public static int lastTabIndex = 3;
    private final NavigationBar navigationBar;
    private MainTabHost host;
    private Context context;
    private ForUNewsFragment newsFragment;
    private VideoBottomTabFragment videoFragment;
    private Fragment exploreFragment;
    private PromotionFragment promotionFragment;
    private MeFragment meFragment;
    private int tabCount;
    private int initialTab;
    private View rootView;
    private Fragment currentFragment;
    /**
     * Extras for the promotion and Me fragments; showPromotionTab nulls this after use, so one
     * Bundle reaches the promotion tab at most once.
     */
    private Bundle pendingArgs;
    /**
     * Set while animateBarTranslation runs and cleared in its end listener; animateBar ignores
     * calls until then.
     */
    private boolean animating = false;
    private boolean quizEnabled = false;
    private BottomNavigationItem tabItem;
    private ImageView quizTabImage;
    private BadgeItem quizTipDialog, quizTipAnimator;
    /**
     * Posts delayed tab selections and the quiz event. It is kept apart from delayHandler so
     * scheduleQuizTip, which empties delayHandler, never cancels these.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Field initialisers run before the constructor body, so this copies initialTab while it is
     * still 0; position 0 is the stored fallback until the listener records a selection.
     */
    private int lastSelectedTab = initialTab;
    private int badgeCount = 0;
    private String promotionParam = "";
    /**
     * Marks that the video tab has loaded once, so later visits refresh only when its list is
     * empty.
     */
    private boolean videoStarted = false;
    /**
     * Holds only idleRunnable, the quiz-tip timer.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private NavigationBar.OnTabSelectedListener tabSelectedListener = new NavigationBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            // Runs before lastSelectedTab is updated below, so a quiz click handled inside it
            // still reselects the previously stored tab.
            MainTabController.this.onTabSelected(position);
            AppSession.getInstance().onTabSwitched();
            MainFragmentHelper.onTabSwitched();
            // The quiz slot (position 2 of five tabs) is never stored, so onQuizTabClicked never
            // reselects it; of the three tabs rebuildTabs builds, Me at 2 is stored like the others.
            if (tabCount < 5 || position != 2) {
                lastSelectedTab = position;
            }
        }

        @Override
        public void onTabUnselected(int position) {

        }

        @Override
        public void onTabReselected(int position) {
            LogUtil.log("", "### onTabReselected : " + position);

            // With five tabs, tabCount - 3 is 2, the quiz slot; reselecting it reopens the quiz
            // instead of refreshing.
            if (quizEnabled && tabCount >= 5 && position == tabCount - 3) {
                onQuizTabClicked();
            } else if (position == 1 && newsFragment != null) {
                // News refreshes on reselect only when neither the drawer nor search covers it.
                if (!host.isNavDrawerOpen() && !host.isSearchOpen()) {
                    newsFragment.autoRefresh();
                }
            } else if (position == 2 && videoFragment != null) {
                videoFragment.autoRefresh();
            }
        }
    };
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            onIdleTimeout();
        }
    };

    /**
     * Reads the starting tab and the promotion parameter from the launching intent; getStringExtra
     * gives null when the extra is absent, which the later TextUtils.isEmpty checks treat as
     * empty.
     */
    public MainTabController(View rootView, MainTabHost host, Intent intent) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        this.navigationBar = (NavigationBar) this.rootView.findViewById(AppResources.IdRes.bottom_nav_layout);
        this.host = host;
        this.initialTab = intent.getIntExtra("tab", 0);
        promotionParam = intent.getStringExtra("promotion_param");
    }

    /**
     * Compares the item's active icon resource, so a tab with a new icon needs a matching branch
     * here. An unmatched item yields null, which onTabSelected handles as a quiz click. Me,
     * explore, video and promotion fragments are created on first use and then reused; init
     * creates news.
     */
    private Fragment fragmentForItem(BottomNavigationItem navigationItem) {
        if (navigationItem.getActiveIconResource() == AppResources.Drawables.icon_nav_home_selected) {
            return newsFragment;
        }
        if (navigationItem.getActiveIconResource() == AppResources.Drawables.oye_icon_nav_me_selected) {
            if (meFragment == null) {
                meFragment = new MeFragment()
                        .withBadgeCount(badgeCount);
            }
            // Runs on every visit, not only at creation, so the Me fragment always gets the latest
            // pending arguments and parameter.
            meFragment.setPromotionArgs(pendingArgs, promotionParam);
            return meFragment;
        }
        if (navigationItem.getActiveIconResource() == AppResources.Drawables.oye_icon_nav_explore_selected) {
            if (exploreFragment == null)
                exploreFragment = new ExploreFragment();
            return exploreFragment;
        }
        if (navigationItem.getActiveIconResource() == AppResources.Drawables.tab_videos) {
            if (videoFragment == null)
                videoFragment = new VideoBottomTabFragment();
            return videoFragment;
        }
        if (navigationItem.getActiveIconResource() == AppResources.Drawables.tab_promotion_select) {
            if (promotionFragment == null) {
                // Arguments and parameter go in only at creation; later visits get them through
                // showPromotionTab.
                promotionFragment = PromotionFragment.newInstance(pendingArgs, host.getSocialPresenter());
                promotionFragment.setPromotionParam(promotionParam);
            }
            return promotionFragment;
        }
        return null;
    }

    private void showFragment(Fragment fragment) {
        // Showing the current fragment again does nothing, so a repeated selection commits no
        // transaction.
        if (fragment == null || fragment == currentFragment) {
            Log.e("", "### target = " + fragment + ", current fragment : " + currentFragment);
            return;
        }
        android.app.FragmentManager fragmentManager = host.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Fragments are hidden rather than removed, so each keeps its view and state between tab
        // switches.
        if (currentFragment != null)
            transaction.hide(currentFragment);
        if (!fragment.isAdded()) {
            transaction.add(AppResources.IdRes.main_fragment_container, fragment);
        } else
            transaction.show(fragment);

        transaction.commit();

        currentFragment = fragment;
        // Every tab but promotion forces the bar back to its resting place; on the promotion tab
        // the bar may stay slid away or hidden.
        if (!(currentFragment instanceof PromotionFragment)) {
            setBarShown(true);
        }
    }

    void init() {
        // If the layout has no bar, init stops after this lookup, and no tabs, listener or news
        // fragment are set up.
        quizTabImage = (ImageView) rootView.findViewById(AppResources.IdRes.quiz_tab_imageview);
        if (navigationBar == null)
            return;

        navigationBar.setMode(1);
        navigationBar.setBackgroundStyle(1);
        navigationBar.setBarBackgroundColor(AppResources.ColorRes.color_000000);
        navigationBar.setInActiveColor(AppResources.ColorRes.nav_inactive_color);
        navigationBar.setActiveColor(AppResources.ColorRes.color_ffffff);

        // Overrides the tab read from the intent, so the home tab at position 1 always starts
        // selected.
        initialTab = 1;
        rebuildTabs(initialTab);

        // Attached after rebuildTabs, so initialising the bar cannot call it. When init runs on
        // the main thread, the 10 ms selection rebuildTabs posts runs after init returns and finds
        // newsFragment already set.
        navigationBar.setTabSelectedListener(tabSelectedListener);

        showVideoTabTips();

        newsFragment = ForUNewsFragment.newInstance();
        // News goes in with replace and becomes currentFragment directly, so a later
        // showFragment(newsFragment) finds it current and returns.
        host.getFragmentManager().beginTransaction().replace(AppResources.IdRes.main_fragment_container, newsFragment).commit();
        currentFragment = newsFragment;
    }

    public void selectTab(int index) {
        navigationBar.selectTab(index);
    }

    void onNewIntent(Intent intent) {
        int tabIndex = intent.getIntExtra("tab", 0);
        promotionParam = "";
        promotionParam = intent.getStringExtra("promotion_param");
        // Only an intent asking for the last tab selects it at once. Any other value, including
        // the default 0, selects news after a delay and hands the intent to that fragment.
        if (tabIndex == lastTabIndex) {
            selectTab(lastTabIndex);
        } else if (newsFragment != null) {
            selectNewsTabDelayed();
            newsFragment.handleIntent(intent);
        }
        // Runs for every new intent, whichever branch above was taken.
        handlePushIntent(intent);
    }

    void setPendingArgs(Bundle arguments) {
        pendingArgs = arguments;
    }

    void onUserChanged(User user) {
        if (meFragment != null) {
            meFragment.onUserChanged(user);
        }
        if (videoFragment != null) {
            videoFragment.onFacebookLogin(user);
        }
    }

    /**
     * Cancels any running slide first. The bar hides only when shown is false and the promotion
     * tab is selected; on any other tab it is forced visible with no offset.
     */
    public void setBarShown(boolean shown) {
        navigationBar.clearAnimation();
        quizTabImage.clearAnimation();

        if (shown || !isPromotionSelected()) {
            navigationBar.setVisibility(View.VISIBLE);
            navigationBar.setTranslationY(0);
            showQuizImage();
            quizTabImage.setTranslationY(0);
        } else {
            navigationBar.setVisibility(View.GONE);
            quizTabImage.setVisibility(View.GONE);
        }
    }

    void refreshTabs() {
        navigationBar.updateResource();
        rebuildTabs(lastSelectedTab);
        showVideoTabTips();
    }

    void setBadgeCount(int count) {
        // A negative count keeps the stored value but still pushes it: with 3 stored,
        // setBadgeCount(-1) sends 3 to the Me fragment.
        if (count >= 0) {
            badgeCount = count;
        }
        // A zero count reaches the Me fragment only when the session asks for a badge refresh.
        if ((badgeCount > 0 || SessionManager.getInstance().shouldRefreshBadge())
                && meFragment != null) {
            meFragment.updateBadgeCount(badgeCount);
        }
    }

    void handlePushIntent(Intent intent) {
        // Only intents carrying a non-empty push id and a tab extra are reported; the notification
        // id falls back to 0 when missing.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("push_id")) && intent.hasExtra("tab")) {
            String pushId = intent.getStringExtra("push_id");
            PushTracker.reportOpened(context, pushId, "promotion");
            int notifyId = intent.getIntExtra("notify_id", 0);
            NotificationCanceller.cancel(notifyId);
        }
    }

    public void animateBar(final boolean show) {
        // Calls made during a running slide, or for a bar already in the requested visibility, are
        // dropped.
        if (animating)
            return;

        if (isBarInState(show))
            return;

        navigationBar.clearAnimation();
        quizTabImage.clearAnimation();

        // The bar slides between 0 (in place) and this height (below its resting place); startY
        // and endY swap with the direction.
        int hiddenY = context.getResources().getDimensionPixelSize(AppResources.DimenRes.fixed_height);
        final int startY = show ? hiddenY : 0;
        final int endY = show ? 0 : hiddenY;

        navigationBar.setVisibility(View.VISIBLE);
        showQuizImage();
        // Off the promotion tab the bar stays visible and in place whatever show asks for.
        if (!isPromotionSelected()) {
            navigationBar.setTranslationY(0);
            quizTabImage.setTranslationY(0);
            return;
        }

        float translationY = navigationBar.getTranslationY();
        // The 3 px threshold decides whether a move is needed. Hiding from offset 0 animates 0 to
        // hiddenY, showing from offset hiddenY animates hiddenY to 0, and anything else snaps to
        // 0.
        if ((show && translationY > 3) || (!show && translationY < 3)) {
            animating = true;
            animateBarTranslation(show, startY, endY);
        } else {
            animating = false;
            navigationBar.setTranslationY(0);
            quizTabImage.setTranslationY(0);
        }
    }

    /**
     * Slides the bar and quiz image together over 300 ms, starting from the fixed startY rather
     * than the current offset.
     */
    private void animateBarTranslation(boolean show, int startY, final int endY) {
        ObjectAnimator barAnimator = ObjectAnimator.ofFloat(navigationBar, "translationY", startY, endY);
        barAnimator.setDuration(300);

        ObjectAnimator quizTabAnimator = ObjectAnimator.ofFloat(quizTabImage, "translationY", startY, endY);
        quizTabAnimator.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing animating here is what lets animateBar accept the next call; the final
                // offset and visibility are then set explicitly.
                animating = false;
                navigationBar.setTranslationY(endY);
                navigationBar.setVisibility(show ? View.VISIBLE : View.GONE);

                quizTabImage.setTranslationY(endY);
                if (show)
                showQuizImage();
                else
                quizTabImage.setVisibility(View.GONE);
            }
        });
        set.playTogether(barAnimator, quizTabAnimator);
        set.start();
    }

    private void showQuizImage() {
        // The image appears only while quiz mode is on, so the bar-showing paths never reveal it
        // otherwise.
        if (quizEnabled && quizTabImage != null)
            quizTabImage.setVisibility(View.VISIBLE);
    }

    private void dismissQuizTip() {
        // Hiding the badge and notifying VideoTipsManager happen together, and only for a badge
        // still shown, so the dismissal is reported once.
        if (quizTipAnimator != null && !quizTipAnimator.isHidden()) {
            quizTipAnimator.hide();
            VideoTipsManager.getInstance().onTipsDismissed();
        }
    }

    NavigationBar getNavigationBar() {
        return navigationBar;
    }

    int getTabCount() {
        return tabCount;
    }

    boolean isPromotionSelected() {
        // True only when the bar's selection is the last tab and the promotion fragment exists.
        return navigationBar.getCurrentSelectedPosition() == lastTabIndex && promotionFragment != null;
    }

    boolean isNewsSelected() {
        return navigationBar.getCurrentSelectedPosition() == 1 && newsFragment != null;
    }

    PromotionFragment getPromotionFragment() {
        return promotionFragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void hideQuizTip() {
        if (quizTipDialog != null) {
            quizTipDialog.hide();
            scheduleQuizTip();
        }
    }

    /**
     * A negative delay from the config disables the tip. Clearing delayHandler first keeps at most
     * one timer pending, so repeated calls restart the delay instead of stacking tips.
     */
    void scheduleQuizTip() {
        long interval = QuizTimerConfig.getInstance().getTipDelay();
        if (interval >= 0) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(idleRunnable, interval);
        }
    }

    public void onIdleTimeout() {
        // A tip that comes due once the activity is finishing is dropped.
        if (host.isFinishing()) return;
        if (quizTipDialog != null) {
            if (quizTipDialog.isHidden()) {
                quizTipDialog.show();
            }
        }
    }

    public void selectNewsTabDelayed() {
        // Selects news (position 1) 666 ms later; release cancels it if teardown comes first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationBar.selectTab(1);
            }
        }, 666);
    }

    /**
     * Clears the bar's views and both handlers, so no delayed tab selection, quiz event or tip
     * fires after teardown.
     */
    public void release() {
        if (quizTabImage != null) {
            quizTabImage.clearAnimation();
        }
        navigationBar.removeAllViews();
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void showVideoTabTips() {
        if (navigationBar == null) {
            return;
        }

        if (!VideoTipsManager.getInstance().shouldShowTips()) {
            return;
        }
        // Counts the bar's current items, which after rebuildTabs equals the tabCount field.
        int tabCount = navigationBar.getNavigationItems().size();
        VideoTabTipsAnimator animator = new VideoTabTipsAnimator(tabCount);
        // Position 1 is the home tab in the order rebuildTabs adds the tabs; the tip animates only
        // after the treasure guide has been shown.
        NavigationTab tab = navigationBar.getItemTab(1);
        if (tab != null && TreasureFeature.isGuideShown()) {
            tab.setItemAnimator(animator);
            tab.startItemAnimator();
        }
    }

    private boolean isBarInState(boolean show) {
        // Only GONE and VISIBLE count, so an INVISIBLE bar matches neither direction and
        // animateBar proceeds.
        return (!show && navigationBar.getVisibility() == View.GONE) || (show && navigationBar.getVisibility() == View.VISIBLE);
    }

    private int getColor(int color) {
        return context.getResources().getColor(color);
    }

    private void onTabSelected(int position) {
        // The fragment follows the item at that position, not the number, so reordering tabs in
        // rebuildTabs keeps each fragment on its icon.
        BottomNavigationItem navigationItem = navigationBar.getNavigationItems().get(position);
        Fragment target = fragmentForItem(navigationItem);
        if (target == null) {
            onQuizTabClicked();
        } else if (target == newsFragment) {
            showFragment(newsFragment);
            host.onNewsFragmentSelected();
        } else if (target == videoFragment) {
            showFragment(videoFragment);
            // Short-circuiting means isDataEmpty() is not called on the first visit; later
            // visits refresh only when it returns true.
            if (!videoStarted || videoFragment.isDataEmpty()) {
                videoFragment.refreshNews();
                videoStarted = true;
            }
            host.setToolbarColor(getColor(AppResources.ColorRes.color_9e9797));
            VideoTabState.getInstance().onVideoTabShown();
            dismissQuizTip();
        } else if (meFragment == target) {
            host.setToolbarColor(getColor(AppResources.ColorRes.color_9e9797));
            showFragment(meFragment);
        } else if (target == promotionFragment) {
            // Entering the promotion tab removes any treasure overlay and cancels one still
            // queued.
            host.getTreasureHelper().clearTreasure();
            showPromotionTab(pendingArgs);
            host.setToolbarColor(getColor(AppResources.ColorRes.prom_toolbar_color));
        } else if (target == exploreFragment) {
            showFragment(exploreFragment);
            host.setToolbarColor(getColor(AppResources.ColorRes.color_9e9797));
        }
        // Runs for every selection, including quiz clicks where target is null.
        host.onTabChangeDone();

        // Subscribers learn only whether position 0 was chosen; every other position posts 1.
        if (position == 0) {
            EventBus.getDefault().post(TabSelectedEvent.create(0));
        } else {
            EventBus.getDefault().post(TabSelectedEvent.create(1));
        }
        if (target != null && target == videoFragment) {
            Analytics.logEvent("tab_video_click");
        }
        VideoAdapterHelper.onTabChanged();
    }

    private void showPromotionTab(Bundle args) {
        // Priority order: a non-empty url in the pending arguments, then the promotion parameter,
        // otherwise the quiz is offered after a delay.
        if (args != null && !TextUtils.isEmpty(args.getString("url", ""))) {
            promotionFragment.loadUrl(args.getString("url", ""), false);
        } else if (!TextUtils.isEmpty(promotionParam)) {
            promotionFragment.handlePromotionParam(promotionParam);
        } else {
            postQuizEvent();
        }

        showFragment(promotionFragment);

        // Both are cleared after use, so a later plain visit neither reloads the url nor replays
        // the parameter.
        pendingArgs = null;
        promotionParam = "";
        PromEventLogger.logPromEvent("to_prom_tab");
    }

    private void rebuildTabs(int selectTabIndex) {
        // Removing all items and forgetting tabItem lets refreshTabs rebuild from scratch.
        navigationBar.clearAll();
        tabItem = null;

        BottomNavigationItem exploreTab;
        exploreTab = new BottomNavigationItem(
                                            AppResources.Drawables.oye_icon_nav_explore_selected,
                                            AppResources.Strings.discovery
                                    )
                                            .setInactiveIconResource(AppResources.Drawables.oye_icon_nav_explore_normal);
        // The add order fixes the positions: explore 0, home 1, Me 2. The position checks
        // elsewhere rely on these.
        navigationBar.addItem(exploreTab);
        addHomeTab();
        addMeTab();

        this.initialTab = selectTabIndex;
        navigationBar.setFirstSelectedPosition(initialTab)
                .initialise();

        // With the three tabs added here, tabCount is 3 and lastTabIndex becomes 2.
        tabCount = navigationBar.getNavigationItems().size();
        lastTabIndex = tabCount - 1;

        // Runs after tabCount is set because the margin divides the screen width by it.
        updateQuizTabMargin();

        // setFirstSelectedPosition marks the start tab. For any tab but 0, a real selectTab is
        // also posted 10 ms later.
        if (initialTab != 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigationBar.selectTab(initialTab);
                }
            }, 10);
        }
    }

    private void addHomeTab() {
        // The active title is the refresh label and the inactive one is home, matching the refresh
        // on reselecting position 1.
        BottomNavigationItem item = new BottomNavigationItem(
                                       AppResources.Drawables.icon_nav_home_selected,
                                       AppResources.Strings.refresh
                               )
                                       .setInactiveIconResource(AppResources.Drawables.oye_icon_nav_home_normal)
                                       .setInactiveTitleResource(AppResources.Strings.home);
        navigationBar.addItem(item);
    }

    private void addMeTab() {
        BottomNavigationItem item = new BottomNavigationItem(
                                               AppResources.Drawables.oye_icon_nav_me_selected,
                                               AppResources.Strings.me
                                       )
                                               .setInactiveIconResource(AppResources.Drawables.oye_icon_nav_me_normal);
        navigationBar.addItem(item);
    }

    private void updateQuizTabMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) quizTabImage.getLayoutParams();
        if (quizEnabled && tabItem == null) {
            // Example: a 1080 px screen with five tabs gives 216 px segments; if 72 dp is 216 px,
            // the margin is 432 + 0 = 432.
            float segment = DisplayUtils.getScreenWidth(context) * 1.0f / tabCount;
            // centres the 72dp quiz image inside the third tab segment
            layoutParams.leftMargin = (int) (segment * 2 + (segment - DisplayUtils.dp2px(context, 72.0f)) / 2);
            // removeRule exists only from API 17, so older devices keep the centring rule
            // alongside the margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);

        } else {
            // Without quiz mode the image is centred with no margin.
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        quizTabImage.setLayoutParams(layoutParams);
    }

    private void postQuizEvent() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the event when the quiz screen is already on top, so a quick return to the
                // tab does not open it twice.
                if (ActivityStack.getTopActivity() instanceof QuizActivity) {
                    return;
                }
                EventBus.getDefault().post(ShowQuizEvent.create());
            }
        }, 300);
    }

    private void onQuizTabClicked() {
        // With quiz mode off, both quiz entry points do nothing.
        if (!quizEnabled) return;
        // A 50 ms pulse to 1.05x, reset to 1 when it ends, gives click feedback.
        quizTabImage.animate()
                .scaleX(1.05f)
                .scaleY(1.05f)
                .setDuration(50)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        quizTabImage.setScaleX(1);
                        quizTabImage.setScaleY(1);
                    }
                })
                .start();
        QuizActivity.start(context);
        Analytics.logEvent("click_quiz_tab");
        // lastSelectedTab still holds the tab from before the click, so the highlight moves back
        // there.
        navigationBar.selectTab(lastSelectedTab);
    }

    /**
     * Callbacks the owning screen supplies: fragment manager, lifecycle state, toolbar colour,
     * drawer and search state, the presenter for the promotion fragment and the treasure helper.
     */
    interface MainTabHost {
        FragmentManager getFragmentManager();

        boolean isFinishing();

        void onTabChangeDone();

        void onNewsFragmentSelected();

        SocialPresenter getSocialPresenter();

        TreasureLayoutHelper getTreasureHelper();

        boolean isSearchOpen();

        boolean isNavDrawerOpen();

        void setToolbarColor(int color);
    }
}
