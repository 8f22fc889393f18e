package com.belvalin.mvp.ui.newsdetail.presenter;

import com.belvalin.AppConfig;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;

/**
 * Opens the promotion (check-in) page that an in-feed web card asks for.
 */
public class PromotionPresenter {

    public static void enterCheckInPage(String url) {
        BrowserActivity.start(AppConfig.getContext(), url);
    }
}
