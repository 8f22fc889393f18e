package com.belvalin.mvp.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.beans.AppInfo;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.ScrollEvent;
import com.belvalin.callback.CountCallback;
import com.belvalin.common.events.ShowQuizEvent;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.events.model.MainTabEvent;
import com.belvalin.facebook.User;
import com.belvalin.mvp.ui.BaseLoginActivity;
import com.belvalin.mvp.ui.main.contract.MainView;
import com.belvalin.mvp.ui.main.newslist.immerse.ImmerseVideoActivity;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.mvp.ui.main.newslist.utils.RecNewsPreloader;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.main.widgets.GuideTipsPopup;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.NotificationRequests;
import com.belvalin.push.PushMessageService;
import com.belvalin.push.common.PushTracker;
import com.belvalin.resources.R;
import com.belvalin.utils.ChannelManager;

import de.greenrobot.event.EventBus;

/**
 * The launcher screen: the bottom bar with Explore, Home and Me, driven by MainTabController.
 * Pushes reopen it (singleTask) through onNewIntent.
 */
public class MainActivity extends BaseLoginActivity implements MainTabController.MainTabHost, MainView {
    private static MainActivity instance;
    /** Read and cleared by ForUNewsFragment: the Home feed should refresh when it is shown. */
    public boolean pendingForYouRefresh;
    private MainTabController tabController;
    private final TreasureLayoutHelper treasureHelper = new TreasureLayoutHelper();
    private SocialPresenter socialPresenter;
    private FrameLayout container;
    private boolean ready;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        instance = this;
        container = (FrameLayout) findViewById(R.id.main_fragment_container);
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The stored For-you stories are read while the tabs are built: Home shows them before the server answers.
        RecNewsPreloader.preloadRecNews();
        tabController = new MainTabController(rootView, this, getIntent());
        tabController.init();
        // init always starts on Home, so a cold start from a push is reported here.
        tabController.handlePushIntent(getIntent());
        treasureHelper.scheduleTreasure(getContainer(), tabController.getTabCount());
        // Once, when the screen is up: the guide to download stories for offline reading (a tap starts it).
        container.post(new Runnable() {
            @Override
            public void run() {
                new GuideTipsPopup(MainActivity.this).showOfflineGuide(container);
            }
        });
        tabController.scheduleQuizTip();
        handleExtras(getIntent());
        // Explore fills its grid once, from what ChannelManager holds: a first run fetches them now.
        ChannelManager.getInstance().getChannels();
        EventBus.getDefault().register(this);
        ready = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        tabController.onNewIntent(intent);
        handleExtras(intent);
    }

    /**
     * Extras of video and category pushes: an immersive video, or a category's news.
     */
    private void handleExtras(Intent intent) {
        // A push that the system tray showed goes to the push entry, which opens what it leads to.
        if (PushMessageService.handleTrayTap(intent)) {
            return;
        }
        if (intent.getBooleanExtra("immersion_video", false)) {
            NewsItem news = intent.getParcelableExtra("news");
            if (news != null) {
                ImmerseVideoActivity.start(this, news, true);
            }
        }
        String category = intent.getStringExtra("category");
        if (!TextUtils.isEmpty(category) && !"rec".equalsIgnoreCase(category)) {
            CategoryNewsActivity.start(this, category);
        }
        // A push opened here (the tab controller reports a promotion push, which carries a tab).
        String pushId = intent.getStringExtra("push_id");
        if (!TextUtils.isEmpty(pushId) && !intent.hasExtra("tab")) {
            PushTracker.reportOpened(this, pushId, intent.hasExtra("category") ? "category"
                    : intent.hasExtra("immersion_video") ? "immersion_video" : "activity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new NotificationRequests().getUnreadCount(new CountCallback() {
            @Override
            public void onComplete(ActionResult result, Integer count) {
                if (count != null && !isFinishing()) {
                    tabController.setBadgeCount(count);
                }
            }
        });
    }

    /** NewsNavigator starts detail screens from this activity: their result goes to the shown tab's list. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tabController.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (tabController.isNewsSelected()) {
            super.onBackPressed();
        } else {
            tabController.selectTab(1);
        }
    }

    @Override
    protected void onDestroy() {
        ready = false;
        EventBus.getDefault().unregister(this);
        tabController.release();
        treasureHelper.reset();
        if (socialPresenter != null) {
            socialPresenter.detach();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public MainTabController getTabController() {
        return tabController;
    }

    /** Facebook sign-in finished (or the user signed out: null). */
    public void onUserChanged(User user) {
        tabController.onUserChanged(user);
    }

    public void onEventMainThread(CityChangedEvent event) {
        // 2: the Explore "rec" tile asks for Home; 3: a trending "more" tile asks for Explore.
        if (event.type == 2) {
            tabController.selectTab(1);
        } else if (event.type == 3) {
            tabController.selectTab(0);
        }
    }

    public void onEventMainThread(MainTabEvent event) {
        if (event.type == 1) {
            tabController.selectTab(event.extras.getInt("tab_index"));
        }
    }

    public void onEventMainThread(ShowQuizEvent event) {
        QuizActivity.start(this);
    }

    /** A list settled after a refresh: bring the bar back. */
    public void onEventMainThread(ScrollEvent event) {
        tabController.animateBar(true);
    }

    @Override
    public void onTabChangeDone() {
        // A tab change counts as activity: the idle countdown for the quiz tip starts again.
        tabController.scheduleQuizTip();
    }

    @Override
    public void onNewsFragmentSelected() {
        setToolbarColor(getResources().getColor(R.color.color_000000));
    }

    @Override
    public SocialPresenter getSocialPresenter() {
        if (socialPresenter == null) {
            socialPresenter = new SocialPresenter(this);
            socialPresenter.attach(this, null);
        }
        return socialPresenter;
    }

    @Override
    public TreasureLayoutHelper getTreasureHelper() {
        return treasureHelper;
    }

    /** This screen has no search box. */
    @Override
    public boolean isSearchOpen() {
        return false;
    }

    /** This screen has no drawer. */
    @Override
    public boolean isNavDrawerOpen() {
        return false;
    }

    /** There is no toolbar: the status bar takes the tab's colour. */
    @Override
    public void setToolbarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public boolean isReady() {
        return ready && !isFinishing();
    }

    /** The language or configuration changed: the tabs are built again. */
    @Override
    public void refresh() {
        tabController.refreshTabs();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void onNewVersion(AppInfo appInfo) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(appInfo.versionName)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
