/*
 * Binds the Weather record carried in a NewsItem extra to a news-list card. Each updateUI picks a
 * skin singleton from the current hour for the card background and greeting image. It then maps
 * the icon code to a drawable through WeatherCodeFactory and fills in the temperatures, date,
 * location and tomorrow's range. Tapping the location opens SelectCityActivity with the bound
 * item's id and content type. Finally the weather object is written back into the item's extras.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.AfternoonSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.EveningSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.MorningSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.NightSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.WeatherSkinFactory;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.res.AppResources;

import java.util.Calendar;

public class TrendingWeatherViewHolder extends AbstractOyeNewsViewHolder<Weather> {
    /**
     * Field initializers run after super(itemView) returns, so each lookup sees the view given to
     * the constructor; the views are found once and reused on every bind.
     */
    private ImageView mWeatherStatusImg = (ImageView) findViewById(AppResources.ID.weather_status_imgview);
    private TextView mDateTv = (TextView) findViewById(AppResources.ID.weather_date_tv);
    private TextView mCurrentTempTv = (TextView) findViewById(AppResources.ID.weather_status_center_tv);
    private TextView mHighTemperatureTv = (TextView) findViewById(AppResources.ID.weather_high_temp_tv);
    private TextView mLowTemperatureTv = (TextView) findViewById(AppResources.ID.weather_low_temp_tv);

    private TextView mFeelTempTv = (TextView)findViewById(AppResources.ID.cur_temp_tv);
    private TextView mTomorrowTv = (TextView)findViewById(AppResources.ID.tommorow_temp_tv);
    private TextView mLocationTv = (TextView)findViewById(AppResources.ID.weather_location_tv);

    /**
     * Appends the Celsius sign to the integer as it is, e.g. 23 gives "23℃" and -5 gives "-5℃".
     */
    private static String formatTemperature(int temp) {
        return String.valueOf(temp) + "℃";
    }

    /**
     * Hours 12–17 give afternoon, 18–21 evening and 0–4 night; every other hour, 5–11 and also
     * 22–23, falls through to the morning skin, e.g. 22 fails both 22 < 22 and 22 < 5.
     */
    private static WeatherSkinFactory getSkinFactory(int hour) {
        if (hour >= 12 && hour < 18) {
            return AfternoonSkinFactory.getInstance();
        } else if (hour >= 18 && hour < 22) {
            return EveningSkinFactory.getInstance();
        } else if (hour >= 0 && hour < 5) {
            return NightSkinFactory.getInstance();
        } else {
            return MorningSkinFactory.getInstance();
        }
    }
	
	public TrendingWeatherViewHolder(View itemView) {
		super(itemView);
	}

    @Override
    protected Weather getDataItemFromExtra(NewsItem newsItem) {
        // The extra data must be a Weather or null; any other type throws ClassCastException here.
        return newsItem.getParcelableExtra();
    }

    @Override
	public void updateUI(final Weather weather) {
        // Nothing is cleared on null, so a reused holder keeps whatever the previous bind showed.
        if (weather == null) {
            return;
        }

        // The skin follows the device clock at bind time, in the default time zone, not the
        // weather data.
        WeatherSkinFactory skinFactory = getSkinFactory(Calendar.getInstance().get
                (Calendar.HOUR_OF_DAY));

        itemView.setBackground(skinFactory.getBackgroundDrawable(getContext()));
        mWeatherStatusImg.setImageResource(skinFactory.getGreetingResourceId());
		
        String code = weather.iconCode;
        if (!TextUtils.isEmpty(code)) {
            code = code.replace("n", "d");
        }

        // WeatherCodeFactory does its own night-to-day mapping and returns 0 for an empty or
        // unknown code.
        int resId = WeatherCodeFactory.getCode(weather.iconCode);
        Log.e("", "### resource id : " + resId + ", raw code : " + code);
        // 0 means there is no icon for this code
        mCurrentTempTv.setCompoundDrawablesWithIntrinsicBounds(resId != 0 ? getContext().getResources()
                .getDrawable(resId) : null, null, null, null);


        mCurrentTempTv.setText(formatTemperature(weather.temperature));
        // The high text carries the " / " separator, so the two views read together as "30℃ /
        // 21℃".
        mHighTemperatureTv.setText(formatTemperature(weather.maxTemperature) + " / ");
        mLowTemperatureTv.setText(formatTemperature(weather.minTemperature));

        mDateTv.setText(weather.date);
        mLocationTv.setText(weather.location);

        // A new listener replaces the previous one on every bind; it reads mNewsItem when tapped,
        // so it uses whichever item is bound at that moment.
        mLocationTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("news_id", mNewsItem.newsId);
                bundle.putString("article_type", mNewsItem.contentType);
                SelectCityActivity.start(getContext(), bundle);
            }
        });

        // The tip string is joined straight to the formatted value with no separator added here.
        mFeelTempTv.setText(getContext().getString(AppResources.STRING.feel_temp_tips)
                + formatTemperature(weather.feelsLikeTemperature));

        // Without tomorrow's data this view keeps the text the last bind set.
        if(weather.tomorrow != null){
            String tomorrowText = getContext().getString(AppResources.STRING.tomorrow)
                    + formatTemperature(weather.tomorrow.maxTemperature) + " / "
                    + formatTemperature(weather.tomorrow.minTemperature);
            mTomorrowTv.setText(tomorrowText);
        }
        

        // The key is the item's content type, the same value passed as article_type when the city
        // picker opens.
        mNewsItem.extras.putParcelable(mNewsItem.contentType, weather);

    }

}
