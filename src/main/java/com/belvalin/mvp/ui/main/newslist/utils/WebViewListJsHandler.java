/*
 * Passes calls from a web page's JavaScript to a Callback set by the host. The three query methods
 * answer at once on the calling thread and fall back to "", 0 or false while no callback is set.
 * Every other method wraps its call in an Action and hands it to post, which queues it on the main
 * looper. An action call that arrives while the callback is null is dropped rather than kept for
 * later.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript bridge ("AndroidImgHandler") of the in-feed web card. The page calls these methods
 * on the bridge thread; the ones that act are passed to the callback on the main thread.
 */
public class WebViewListJsHandler {
    /**
     * Bound to the main looper, so posted actions run on the UI thread whatever thread the
     * JavaScript call comes in on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void post(final Action action) {
        // The callback is read when the call arrives and captured by the Runnable. A later
        // setCallback, including one to null, does not stop an action already queued from reaching
        // the old target.
        final Callback target = callback;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                action.run(target);
            }
        });
    }

    @JavascriptInterface
    public String getParams() {
        // The query methods must return a value to the page, so they call the callback directly on
        // the bridge thread instead of posting to the main thread.
        return callback != null ? callback.getParams() : "";
    }

    @JavascriptInterface
    public int getTabNum() {
        return callback != null ? callback.getTabNum() : 0;
    }

    @JavascriptInterface
    public boolean isQuizEnabled() {
        return callback != null && callback.isQuizEnabled();
    }

    @JavascriptInterface
    public void onHide() {
        post(new Action() {
            public void run(Callback c) {
                c.onHide();
            }
        });
    }

    @JavascriptInterface
    public void onShow(final String params) {
        post(new Action() {
            public void run(Callback c) {
                c.onShow(params);
            }
        });
    }

    @JavascriptInterface
    public void openADeepLink(final String url) {
        post(new Action() {
            public void run(Callback c) {
                c.openADeepLink(url);
            }
        });
    }

    @JavascriptInterface
    public void openAWebView(final String url) {
        post(new Action() {
            public void run(Callback c) {
                c.openAWebView(url);
            }
        });
    }

    @JavascriptInterface
    public void openActivity(final String activity) {
        post(new Action() {
            public void run(Callback c) {
                c.openActivity(activity);
            }
        });
    }

    @JavascriptInterface
    public void openPromotion() {
        post(new Action() {
            public void run(Callback c) {
                c.openPromotion();
            }
        });
    }

    @JavascriptInterface
    public void openPromotion(final String url) {
        post(new Action() {
            public void run(Callback c) {
                c.openPromotion(url);
            }
        });
    }

    @JavascriptInterface
    public void openQuiz() {
        post(new Action() {
            public void run(Callback c) {
                c.openQuiz();
            }
        });
    }

    @JavascriptInterface
    public void openTab(final int tab) {
        post(new Action() {
            public void run(Callback c) {
                c.openTab(tab);
            }
        });
    }

    /**
     * One deferred call on the Callback; post runs it only with a non-null target.
     */
    private interface Action {
        void run(Callback callback);
    }

    /**
     * Implemented by the host: getParams, getTabNum and isQuizEnabled are called on the bridge
     * thread, and every other method on the main thread.
     */
    public interface Callback {
        String getParams();

        int getTabNum();

        boolean isQuizEnabled();

        void onHide();

        void onShow(String params);

        void openADeepLink(String url);

        void openAWebView(String url);

        void openActivity(String activity);

        void openPromotion();

        void openPromotion(String url);

        void openQuiz();

        void openTab(int tab);
    }
}
