/*
 * Puts one weather header above a news list: position 0 gets view type 12, and every other
 * position maps to data index position minus one. The header view and its holder are built once
 * and kept, so setWeather, clearWeather, loadLocation and showHeader act on that one holder and
 * only touch it once it exists. The listener hears onHeaderReady each time a type 12 holder is
 * requested, including repeat requests that return the kept holder.
 */
package com.belvalin.adapters.mixed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.weather.WeatherHeaderHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.config.CityPreference;
import com.belvalin.res.AppResources;

public class LocalNewsHeaderAdapter extends NewsListAdapter {

    private View headerView;
    private WeatherHeaderHolder viewHolder;
    private int headerCount = 1;
    private HeaderListener listener;
    /**
     * City read by loadLocation; the holder receives whatever value is here when it is first
     * created.
     */
    private String location;

    public LocalNewsHeaderAdapter(HeaderListener listener) {
        this.listener = listener;
    }

    /**
     * 1 header totally
     */
    @Override
    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public NewsViewHolder createNewsViewHolder(ViewGroup vg, int viewType) {
        // Checked before the parent's path, so type 12 never goes through resolveViewType or the
        // factory.
        if (viewType == 12) {
            if (headerView == null) {
                headerView = inflateItemView(vg, AppResources.LayoutRes.header_local_news);
            }

            if (viewHolder == null) {
                viewHolder = new WeatherHeaderHolder(headerView, location);
            }

            if ( listener != null) {
                listener.onHeaderReady();
            }

            return viewHolder;
        }

        return super.createNewsViewHolder(vg, viewType);
    }

    @Override
    public Object getItem(int position) {
        return getNewsItem(position);
    }

    public NewsItem getNewsItem(int position) {
        // Position 0 is the header and has no news item; position 3 gives data index 2.
        if (position < headerCount) {
            return null;
        }
        return (NewsItem) super.getItem(position - headerCount);
    }

    public void setWeather(Weather weather) {
        if (viewHolder != null) {
            viewHolder.showWeather(weather);
        }
    }

    public void loadLocation(){
        // Stored even when no holder exists yet, so a holder built later gets it through its
        // constructor.
        location = CityPreference.getInstance().getCity();
        if (viewHolder != null) {
            viewHolder.showLocationState(location);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 news items give a count of 6.
        return super.getItemCount() + headerCount;
    }

    /**
     * 0 - the first view, should be local news view
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 12;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createNewsViewHolder(vg, viewType);
    }

    public interface HeaderListener  {
        void onHeaderReady();
    }

    public void showHeader(){
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void clearWeather(){
        if( viewHolder != null ) {
            viewHolder.showWeather( null );
        }
    }
}
