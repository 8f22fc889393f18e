/*
 * Refreshes one weather card after a CityChangedEvent of type 1. onWeatherEvent finds the card in
 * the adapter by the event's news_id and article_type and looks up its on-screen holder.
 * refreshWeather then requests weather for the current city name. On success, applyWeather redraws
 * the holder if it still shows that item, puts the Weather in the item's extras and saves the item
 * with its raw JSON to the Oye news cache. On failure a toast appears, but only when a holder
 * exists.
 */
package com.belvalin.mvp.ui.main.oye;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.config.CityPreference;
import com.belvalin.news.cache.OyeNewsCache;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.WeatherConverter;
import com.belvalin.network.request.TrendingRequests;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.database.dao.DaoAccessor;

import org.json.JSONObject;

/**
 * Reloads the weather of a weather card when a weather event arrives and stores the result.
 */

public class OyeWeatherUpdater {

    private TrendingRequests requester = new TrendingRequests();
    private DaoAccessor<NewsItem> newsDao = DaoAccessor.of(OyeNewsCache.class);

    /**
     * Scans every item and returns the first match on both id and content type, ignoring case; an
     * empty id returns -1 without scanning.
     */
    private int findItemPosition(NewsListAdapter adapter, String newsId, String category) {
        if (TextUtils.isEmpty(newsId)) {
            return -1;
        }

        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewsItem newsItem = (NewsItem) adapter.getItem(i);
            if (newsItem.newsId.equalsIgnoreCase(newsId)
                    && newsItem.contentType.equalsIgnoreCase(category)) {
                return i;
            }
        }

        return -1;
    }

    private AbstractOyeNewsViewHolder findHolder(RecyclerView recyclerView, int position) {
        // Holder positions sit one ahead of adapter item positions, so item 0 is looked up at
        // holder position 1.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position + 1);
        if (vh instanceof AbstractOyeNewsViewHolder) {
            return ((AbstractOyeNewsViewHolder) vh);
        }
        return null;
    }

    public void onWeatherEvent(CityChangedEvent event, NewsListAdapter adapter, RecyclerView recyclerView) {
        if (event.type != 1) {
            return;
        }

        String newsId = event.args.getString("news_id");
        String category = event.args.getString("article_type");

        int pos = findItemPosition(adapter, newsId, category);
        if (pos < 0) {
            return;
        }

        // holder is null when the card is off-screen or not an Oye holder; the item and cache are
        // still updated.
        AbstractOyeNewsViewHolder holder = findHolder(recyclerView, pos);
        NewsItem newsItem = (NewsItem) adapter.getItem(pos);
        refreshWeather(holder, newsItem);
    }

    private void refreshWeather(final AbstractOyeNewsViewHolder holder, final NewsItem item) {
        ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult error, JSONObject json) {
                if (isSuccess(error, json)) {
                    Weather weather = new WeatherConverter().convertWeather(json);
                    applyWeather(holder, item, weather, json);
                } else if (holder != null) {
                    ToastUtils.show(holder.getContext(), "updateUI weather failed!");
                }
            }
        };
        requester.loadWeatherByName(CityPreference.getInstance().getCityName(), callback);
    }

    private void applyWeather(AbstractOyeNewsViewHolder holder, NewsItem item, Parcelable weather, JSONObject json) {
        // The holder may have been rebound to another item while the request ran, so its news id
        // is compared before drawing.
        if (holder != null && holder.getNewsItem().newsId.equalsIgnoreCase(item.newsId)) {
            holder.updateUI(weather);
        }

        // This is the contentType key that CategoryRouter reads the Weather from when the card is
        // tapped.
        item.extras.putParcelable(item.contentType, weather);
        item.contentData = new JsonItem(item.newsId, json);
        // Upserts the cache row whose news_id equals the item's id.
        newsDao.insertOrUpdate(item, "news_id=?", new String[]{item.newsId});
    }

    private static boolean isSuccess(ActionResult error, JSONObject json) {
        return error == null && json != null;
    }
}
