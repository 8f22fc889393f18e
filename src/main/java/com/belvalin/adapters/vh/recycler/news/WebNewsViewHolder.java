/*
 * Shows a web page inside a news row. A NewsWebView is added to the row's FrameLayout and loads
 * the item's originUrl. The page talks back through the "AndroidImgHandler" JavaScript bridge: it
 * decides when the view is shown or hidden, supplies request parameters and opens deep links, a
 * browser, a fixed list of activities, promotions, the quiz or a main tab. Bridge calls that touch
 * views are posted to the main looper. The holder registers on the default EventBus in its
 * constructor, so release must be called to unregister it and detach the web view.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.events.model.DeepLinkEvent;
import com.belvalin.events.model.MainTabEvent;
import com.belvalin.events.model.TabSelectedEvent;
import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.mvp.ui.main.MainTabController;
import com.belvalin.mvp.ui.main.newslist.utils.WebViewListJsHandler;
import com.belvalin.mvp.ui.newsdetail.presenter.PromotionPresenter;
import com.belvalin.mvp.ui.notificationcenter.NotificationCenterActivity;
import com.belvalin.mvp.ui.promotion.util.PromEventLogger;
import com.belvalin.mvp.ui.quiz.QuizActivity;
import com.belvalin.mvp.ui.quiz.QuizManager;
import com.belvalin.mvp.ui.search.NewsSearchActivity;
import com.belvalin.mvp.ui.subscribe.AddSourceActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.network.api.params.ParamsProvider;
import com.belvalin.res.AppResources.AnimRes;
import com.belvalin.utils.LogUtil;
import com.belvalin.widgets.web.NewsWebView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class WebNewsViewHolder extends NewsViewHolder {
    /** The screens the card's page may open by name; each opens on an intent without extras. */
    private static final List<String> OPENABLE_ACTIVITIES = Arrays.asList(QuizActivity.class.getName(),
            NewsSearchActivity.class.getName(), NotificationCenterActivity.class.getName(),
            ChooseCateActivity.class.getName(), AddSourceActivity.class.getName());

    private NewsWebView webView;

    /**
     * Set once the page has called onShow; together with the URL check, it decides whether
     * loadPage reloads the page.
     */
    private boolean pageLoaded;
    /**
     * JavaScript bridge methods run off the UI thread, so every view change they cause is posted
     * through this main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewListJsHandler jsHandler = new WebViewListJsHandler();
    /**
     * Set from the page's onShow parameters; it lets the touch listener keep horizontal swipes
     * inside the page.
     */
    private boolean slideEnabled;
    private ParamsProvider paramsProvider = new ParamsProvider();
    private WebViewListJsHandler.Callback jsCallback = new WebViewListJsHandler.Callback() {
        @Override
        public String getParams() {
            // Hands the page the request parameters from ParamsProvider, serialised to a string.
            return paramsProvider.buildParams().toString();
        }

        @Override
        public int getTabNum() {
            return MainTabController.lastTabIndex;
        }

        @Override
        public boolean isQuizEnabled() {
            return QuizManager.getInstance().isEnabled();
        }

        @Override
        public void onHide() {
            hideWebView();
            LogUtil.debug("", "### call onHide in mCallback ");
        }

        // showWebView is posted before the JSON is parsed, so malformed params still show the
        // view; in that case only slideEnabled falls back to false.
        @Override
        public void onShow(String params) {
            try {
                showWebView();
                LogUtil.debug("", "### call onShow in mCallback ");
                JSONObject jsonObject = new JSONObject(params);
                slideEnabled = jsonObject.optBoolean("slide");
            } catch (JSONException e) {
                e.printStackTrace();
                slideEnabled = false;
            }
        }

        @Override
        public void openADeepLink(String url) {
            DeepLinkEvent event = new DeepLinkEvent();
            event.url = url;
            EventBus.getDefault().post(event);
        }

        @Override
        public void openAWebView(String url) {
            BrowserActivity.start(getContext(), url);
        }

        @Override
        public void openActivity(String activity) {
            // Only names listed in OPENABLE_ACTIVITIES pass, and they must match the full class
            // name exactly; for example, QuizActivity's full name opens it, and any other string
            // is ignored. Reflection and start failures are caught and printed.
            if (getContext() == null) {
                return;
            }
            if (!OPENABLE_ACTIVITIES.contains(activity)) {
                return;
            }

            try {
                Class<?> clazz = Class.forName(activity);
                getContext().startActivity(new Intent(getContext(), clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openPromotion() {
            openPromotion("http://static.partner-site.example/p/partnership.html");
        }

        @Override
        public void openPromotion(String url) {
            // Appends a timestamp and the language to the query. "page.html" becomes
            // "page.html?_=<millis>&lang=<lang>", "a?x=1" becomes "a?x=1&_=…", and "a?" becomes
            // "a?_=…". An empty or null URL is passed on unchanged.
            if (!TextUtils.isEmpty(url)) {
                StringBuilder stringBuilder = new StringBuilder(url);
                if (!url.endsWith("?")) {
                    stringBuilder.append(url.contains("?") ? "&" : "?");
                }
                stringBuilder.append("_=")
                        .append(System.currentTimeMillis())
                        .append("&lang=")
                        .append(ConnectionPolicy.getInstance().getLanguage(getContext()));
                url = stringBuilder.toString();
            }

            PromotionPresenter.enterCheckInPage(url);

            LogUtil.debug("", "### openPromotion ");
            PromEventLogger.logPromEvent("click_banner");
        }

        @Override
        public void openQuiz() {
            if (getContext() != null) {
                QuizActivity.start(getContext());
            }
        }

        @Override
        public void openTab(int tab) {
            // The tab index travels in the event's extras under "tab_index", and receivers on the
            // EventBus do the switching.
            MainTabEvent event = new MainTabEvent(1);
            event.extras.putInt("tab_index", tab);
            EventBus.getDefault().post(event);
        }
    };

    public WebNewsViewHolder(View itemView) {
        super(itemView);
        // Built from BelvaLinApp.getInstance() rather than the row's own context, and rendered on
        // a software layer.
        webView = new NewsWebView(BelvaLinApp.getInstance());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ((FrameLayout) itemView).addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Stays hidden until the page calls onShow through the bridge.
        webView.setVisibility(View.GONE);
        webView.setFocusable(false);

        // Every event first lets the parent intercept again. On ACTION_DOWN the raw start point is
        // recorded. On ACTION_MOVE, from (100,200) to (160,210), dx=60 beats dy=10, so with
        // slideEnabled the parent is blocked. The listener always returns false, so the web view
        // still handles each event itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                parent.requestDisallowInterceptTouchEvent(false);
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = newY - startY;
                        int deltaX = newX - startX;
                        if (slideEnabled && Math.abs(deltaX) > Math.abs(deltaY)) {
                            // keep horizontal swipes inside the web view
                            parent.requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN: {
                        startX = newX;
                        startY = newY;
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });

        // Registration is what delivers TabSelectedEvent to onEventMainThread. It must be paired
        // with release, or the bus keeps this holder alive.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(NewsItem newsItem) {
        // Reloads only when nothing has loaded yet or the URL differs (case-insensitive). A reload
        // hides the view again until the page calls onShow.
        if (!pageLoaded || !newsItem.originUrl.equalsIgnoreCase(webView.getUrl())) {
            webView.loadUrl(newsItem.originUrl);
            webView.setVisibility(View.GONE);
        }

        // The callback and the JavaScript interface are set on every bind, under the name the page
        // script calls.
        jsHandler.setCallback(jsCallback);
        webView.addJavascriptInterface(jsHandler, "AndroidImgHandler");
    }

    private void hideWebView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is set to GONE in onAnimationEnd, so the pack-up animation plays before
                // the space collapses.
                Animation outAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.pack_up_anim);
                WebNewsViewHolder.this.webView.startAnimation(outAnim);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        WebNewsViewHolder.this.webView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    private void showWebView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pageLoaded = true;
                WebNewsViewHolder.this.webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Call this when the holder is discarded: it clears the touch listener, unregisters from
     * EventBus and removes every child of the row frame, including the web view.
     */
    public void release() {
        webView.setOnTouchListener(null);
        EventBus.getDefault().unregister(this);
        ((FrameLayout) itemView).removeAllViews();
    }

    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        // The base row is bound first; loadPage then reuses or reloads the page for the new item.
        super.attachNewsItem(position, newsItem);
        loadPage(newsItem);
    }

    public NewsWebView getWebView() {
        return webView;
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for posted
     * TabSelectedEvents, once the holder is registered.
     */
    public void onEventMainThread(TabSelectedEvent event) {
        switch (event.action) {
            default:
                return;
        }
    }
}
