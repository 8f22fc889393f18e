/*
 * List header that shows the current location state and, when it is provided, a weather summary.
 * The constructor stores the city, wires the location row to open city selection, reads the app
 * language into a static field and lazily loads that language's description bundle. Weather is
 * shown only later through showWeather, which hands off to bindWeather to fill temperatures,
 * description, update time and icon. The static locale and bundles are shared by every instance,
 * so each construction overwrites locale, while a bundle is loaded only when its field is still
 * null.
 */
package com.belvalin.adapters.vh.recycler.news.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.ResourceUtils;
import com.belvalin.utils.time.TimeFormatter;
import com.belvalin.utils.time.TimeUtils;
import com.belvalin.utils.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeatherHeaderHolder extends NewsViewHolder {

    /**
     * Shared by all instances and rewritten on each construction; only "en" and "hi" select a
     * description bundle.
     */
    private static String locale;
    private static Bundle enDescBundle;
    private static Bundle hiDescBundle;
    /**
     * Sent to the city picker; showLocationState takes its own argument and does not change this
     * field.
     */
    private String city = "";
    private Weather weather;

    private View headerLayout;
    private TextView changeLocationTv;
    private TextView chooseLocationTv;

    private View weatherLayout;
    private TextView updateTimeTv;
    private TextView tempHighTv;
    private TextView tempLowTv;
    private TextView tempNowTv;
    private TextView primaryTv;
    private TextView detailTv;
    private ImageView weatherIcon;

    public WeatherHeaderHolder(View itemView, String city) {
        super(itemView);
        this.city = city;
        // city must be set before initHeader reads it, and initWeather sets locale before
        // loadDescriptions reads it, so this order matters.
        initHeader();
        initWeather();
    }

    private void bindWeather(Weather weather) {
        this.weather = weather;
        if (this.weather == null) {
            return;
        }
        // updateTime is in seconds; the long literal makes the millisecond product a long so it
        // cannot overflow int. A reading 12 or more hours old hides the weather layout.
        int hour = TimeUtils.hoursBetween(System.currentTimeMillis(), weather.updateTime * 1000l);
        if (hour >= 12) {
            weatherLayout.setVisibility(View.GONE);
            return;
        }

        tempNowTv.setText(formatTemp(this.weather.temperature));
        tempHighTv.setText(formatTemp(this.weather.maxTemperature));
        tempLowTv.setText(formatTemp(this.weather.minTemperature));
        String desc = localizedDesc(this.weather.description);
        // An unknown key gives null, and an unsupported language gives an empty string; in either
        // case the description views keep their previous text.
        if (!TextUtils.isEmpty(desc)) {
            // A description may hold a primary and a detail part separated by a comma
            if (desc.contains(",")) {
                // For example, "Cloudy,Light rain" shows "Cloudy" as primary and "Light rain" as
                // detail; any further pieces are ignored.
                String[] texts = desc.split(",");
                primaryTv.setText(texts[0]);
                detailTv.setText(texts[1]);
                detailTv.setVisibility(View.VISIBLE);
            } else {
                primaryTv.setText(desc);
                detailTv.setVisibility(View.GONE);
            }
        }

        String timeDisplay = TimeFormatter.getInstance().formatUpdateTime(this.weather.updateTime);
        if (!TextUtils.isEmpty(timeDisplay)) {
            updateTimeTv.setText(getContext().getString(AppResources.Strings.updated) + ":" + timeDisplay);
        }
        loadWeatherIcon();
    }

    private void initHeader() {
        headerLayout = findViewById(AppResources.IdRes.rl_header_location_layout);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCitySelector();
            }
        });

        changeLocationTv = (TextView) findViewById(AppResources.IdRes.tv_header_location_change);
        chooseLocationTv = (TextView) findViewById(AppResources.IdRes.tv_header_location_choose);
        showLocationState(city);
    }

    private void initWeather() {
        WeatherHeaderHolder.locale = ConnectionPolicy.getInstance().getLanguage(getContext());
        loadDescriptions();

        weatherLayout = findViewById(AppResources.IdRes.ll_weather_layout);
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeatherDetail();
            }
        });
        updateTimeTv = (TextView) findViewById(AppResources.IdRes.tv_weather_update_time);
        tempHighTv = (TextView) findViewById(AppResources.IdRes.tv_weather_temp_high);
        tempLowTv = (TextView) findViewById(AppResources.IdRes.tv_weather_temp_low);
        tempNowTv = (TextView) findViewById(AppResources.IdRes.tv_weather_temp_now);
        primaryTv = (TextView) findViewById(AppResources.IdRes.tv_weather_primary);
        detailTv = (TextView) findViewById(AppResources.IdRes.tv_weather_detail);
        weatherIcon = (ImageView) findViewById(AppResources.IdRes.iv_weather_pic);
    }

    private void loadDescriptions() {
        // Loads only the bundle for the current language, and only while its field is null; any
        // other language loads nothing.
        if (locale.equalsIgnoreCase("en") && enDescBundle == null) {
            enDescBundle = ResourceUtils.loadBundle(getContext().getResources(), AppResources.XmlRes.weather_desc_en);
        } else if (locale.equalsIgnoreCase("hi") && hiDescBundle == null) {
            hiDescBundle = ResourceUtils.loadBundle(getContext().getResources(), AppResources.XmlRes.weather_desc_hi);
        }
    }

    /**
     * Returns "" when the language has no loaded bundle, otherwise the bundle's string for the
     * key.
     */
    private String localizedDesc(String key) {
        Bundle descBundle;
        if (locale.equalsIgnoreCase("en") && enDescBundle != null) {
            descBundle = enDescBundle;
        } else if (locale.equalsIgnoreCase("hi") && hiDescBundle != null) {
            descBundle = hiDescBundle;
        } else {
            return "";
        }
        return descBundle.getString(key);
    }

    private String formatTemp(int temp) {
        // Formats with the default locale, so for example 31 becomes "31℃".
        return String.format("%d℃", temp);
    }

    public void openCitySelector() {
        // Without a network only a toast is shown; otherwise the picker opens with the
        // constructor's city under the "city" extra.
        if (!DisplayUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), AppResources.Strings.no_network);
        } else {
            Intent intent = new Intent(getContext(), SelectCityActivity.class);
            intent.putExtra("city", city);
            getContext().startActivity(intent);
        }
    }

    public void showWeather(Weather weather) {
        if (weather == null) {
            weatherLayout.setVisibility(View.GONE);
        } else {
            weatherLayout.setVisibility(View.VISIBLE);
            // The event is logged before bindWeather, which may still hide the layout when the
            // data is 12 or more hours old.
            Analytics.logWeatherShown();
            bindWeather(weather);
        }
    }

    public void showLocationState(String city) {
        // An empty city, or one whose lowercase form equals the localized "local" string, counts
        // as no chosen city and shows the choose prompt instead of change.
        if (TextUtils.isEmpty(city) || city.toLowerCase().equals(getContext().getString(AppResources.Strings.local))) {
            changeLocationTv.setVisibility(View.GONE);
            chooseLocationTv.setVisibility(View.VISIBLE);
        } else {
            changeLocationTv.setVisibility(View.VISIBLE);
            chooseLocationTv.setVisibility(View.GONE);
        }
    }

    private void loadWeatherIcon() {
        ImageLoader.getInstance().displayImage(weather.getIconUrl(), weatherIcon, ImageDisplayOptions.getWeatherOptions());
        // The left margin is derived from screen width. On a 1080 px wide screen where 30 dp is 90
        // px and 60 dp is 180 px, (1080 - 90) / 2 - 180 = 315 px. The right margin is 6 dp.
        int margin = (DisplayUtils.getScreenSize(getContext()).x - DisplayUtils.dpToPx(getContext(), 30.0F)) / 2 - DisplayUtils.dpToPx(getContext(), 60.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) weatherIcon.getLayoutParams();
        params.setMargins(margin, 0, DisplayUtils.dpToPx(getContext(), 6.0F), 0);
        weatherIcon.setLayoutParams(params);
    }

    private void openWeatherDetail() {
        // Does nothing until weather with a detail url has been bound; a tap then opens that url
        // with BrowserActivity and logs the click to both analytics services.
        if (weather != null && !TextUtils.isEmpty(weather.detailUrl)) {
            BrowserActivity.start(getContext(), weather.detailUrl);
            FlurryAgent.logEvent("click_weather");
            Analytics.logWeatherClick();
        }
    }

    /**
     * Empty: taps on the header are handled by the location and weather listeners set up in
     * initHeader and initWeather.
     */
    @Override
    protected void clickItemView(NewsItem news, ItemClickListener<NewsItem> itemClickListener) {
    }

    @Override
    public void attachNewsItem(int pos, NewsItem newsItem) {

    }

}
