/*
 * Routes immersion video pushes through the news notifier and changes only the screen opened. It
 * uses MainActivity with the immersion_video flag when ConnectionPolicy enables immersion video
 * for this context, otherwise VideoDetailActivity.
 */
package com.belvalin.push.common.route;

import android.content.Intent;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.policy.ConnectionPolicy;

public class VideoPushHandler extends NewsPushNotifier {
    private static VideoPushHandler instance;

    private VideoPushHandler() {
    }

    public static VideoPushHandler getInstance() {
        if (instance == null)
            instance = new VideoPushHandler();
        return instance;
    }

    @Override
    protected void setDetailClass(Intent intent, NewsItem item) {

        // The setting is checked each time an Intent is built, so the value in force at that
        // moment decides.
        if (ConnectionPolicy.getInstance().isImmersionVideoEnabled(context)) {
            intent.putExtra("immersion_video", true);
            intent.setClass(context, MainActivity.class);
        } else {
            intent.setClass(context, VideoDetailActivity.class);
        }
    }
}
