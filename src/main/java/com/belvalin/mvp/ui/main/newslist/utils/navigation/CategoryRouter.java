/*
 * Routes a tapped item by its numeric itemType. Code 54 opens the weather card's detail URL in
 * BrowserActivity, code 55 opens the religion list, codes 51–53 and 56–58 open the list named by
 * contentType, and any other code does nothing.
 */
package com.belvalin.mvp.ui.main.newslist.utils.navigation;

import android.app.Activity;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;

class CategoryRouter {
    static void openCategory(Activity activity, NewsItem newsItem) {
        String category = null;
        switch (newsItem.itemType) {
            case 55:
                category = "religion";
                break;
            case 54:
                // The Weather parcelable is keyed by contentType in extras; when none is stored,
                // an empty URL is opened.
                Weather weather = newsItem.extras.getParcelable(newsItem.contentType);
                BrowserActivity.start(activity, weather != null ? weather.detailUrl : "");
                return;
            case 51:
            case 52:
            case 53:
            case 56:
            case 57:
            case 58:
                category = newsItem.contentType;
                break;
            default:
                return;
        }
        CategoryNewsActivity.start(activity, category);
    }
}
