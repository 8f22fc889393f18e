package com.belvalin.mvp.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvalin.beans.AppInfo;
import com.belvalin.beans.ChannelItem;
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
import com.belvalin.mvp.ui.main.widgets.CategoryListView;
import com.belvalin.mvp.ui.main.widgets.GuideTipsPopup;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.mvp.ui.search.NewsSearchActivity;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.NotificationRequests;
import com.belvalin.push.PushMessageService;
import com.belvalin.push.common.PushTracker;
import com.belvalin.resources.R;
import com.belvalin.utils.ChannelManager;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The launcher screen: the bottom bar with Explore, Home and Me, driven by MainTabController, under
 * a toolbar with the search entry and beside the drawer of categories.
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
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private MenuItem searchItem;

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
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.choose_categories, R.string.close_categories);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The stored For-you stories are read while the tabs are built: Home shows them before the server answers.
        RecNewsPreloader.preloadRecNews();
        // Home then refreshes from the server all the same (ForUNewsFragment reads the flag), and after
        // that adds the stories of an offline download.
        pendingForYouRefresh = true;
        tabController = new MainTabController(rootView, this, getIntent());
        // A promotion push's extras (its "url" is the Me tab's make-money page).
        tabController.setPendingArgs(getIntent().getExtras());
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
        // The drawer lists the channels ChannelManager holds: a first run fetches them now.
        showDrawerCategories();
        EventBus.getDefault().register(this);
        ready = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        tabController.setPendingArgs(intent.getExtras());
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

    /** A tap on a category opens its news, as the category chooser does. */
    private void showDrawerCategories() {
        final List<ChannelItem> channels = ChannelManager.getInstance().getChannels();
        new CategoryListView().showCategories((ListView) findViewById(R.id.main_drawer_list), channels,
                new CategoryListView.CategoryClickListener() {
                    @Override
                    public void onCategoryClick(int pos) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        CategoryNewsActivity.start(MainActivity.this, channels.get(pos).category);
                    }
                });
    }

    /** The toolbar's search entry: a submitted word opens its results. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        searchItem = menu.findItem(R.id.main_search);
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startActivity(new Intent(MainActivity.this, NewsSearchActivity.class).putExtra("key_word", query));
                searchItem.collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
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

    /** The channels came from the server: the drawer shows them. */
    public void onEventMainThread(ChannelManager channels) {
        showDrawerCategories();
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

    @Override
    public boolean isSearchOpen() {
        return searchItem != null && searchItem.isActionViewExpanded();
    }

    @Override
    public boolean isNavDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** The toolbar and the status bar take the tab's colour. */
    @Override
    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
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
