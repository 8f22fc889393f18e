package com.belvalin.mvp.ui.newsdetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.mvp.ui.newsdetail.helper.NewsDetailCardHelper;
import com.belvalin.tracking.analytics.Analytics;

/**
 * What the list does towards the detail screen: open it, and send the statistics of a share or
 * a read that happened in the list.
 */
public class NewsDetailPresenter {

    /** Opens the item's detail; from is the tapped area ("comment" opens it at the comments). */
    public static void jumpToDetailActivity(Context context, int position, NewsItem item,
            String source, String from) {
        Bundle extras = new Bundle();
        extras.putInt("list_pos", position);
        extras.putString("news_source", source);
        extras.putString("from", from);
        NewsNavigator.openNewsDetail((Activity) context, item, extras);
    }

    /** The share event only: the share itself is counted on the server by SocialPresenter. */
    public static void sendShareStatistics(NewsItem item, int position, String channel, String page) {
        Bundle params = new Bundle();
        params.putString("news_id", item.newsId);
        params.putString("position", String.valueOf(position));
        params.putString("channel", channel);
        params.putString("page", page);
        params.putString("source", item.getNewsSource());
        Analytics.logEvent("share_statistics", params);
    }

    /** The read record of an item read without opening its detail. */
    public static void sendReadLogOnly(NewsItem news) {
        new NewsDetailCardHelper().reportRead(news, 1.0F, news.getNewsSource(), null);
    }
}
