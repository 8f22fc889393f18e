/*
 * Shows a list card that asks the user to confirm a detected city. On each bind it reads the
 * inherited location event: a found city fills cityName, cityKey and isLocated, and a failure
 * clears them. The two buttons change their action with isLocated, and either sends the user to
 * the chooser or uploads the city through LocationPresenter. The presenter reports back through
 * showUploadResult, which saves and broadcasts the city. Leaving the card and choosing a city both
 * work by posting ActivityResultEvent instances of type 3 and type 4 on the default EventBus.
 */
package com.belvalin.adapters.vh.recycler.news.local;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.FilterItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.localnews.presenter.LocationPresenter;
import com.belvalin.mvp.ui.localnews.view.LocalNewsView;
import com.belvalin.config.CityPreference;
import com.belvalin.res.AppResources;

import java.util.List;

import de.greenrobot.event.EventBus;

public class LocalNewsViewHolder extends NewsViewHolder implements LocalNewsView {
    private TextView setLocationTv;
    private TextView confirmLocationTv;
    /**
     * Only showLocatedCity sets this true, and only a failed location event sets it false. When it
     * is true, setLocationTv opens the chooser and confirmLocationTv uploads the city. When it is
     * false, setLocationTv hides the card and confirmLocationTv opens the chooser.
     */
    private boolean isLocated;
    private String cityName;
    private String cityKey;
    /**
     * This flag belongs to the holder, not the item. Local_tips_show is therefore logged once per
     * holder instance, however many times the holder is rebound.
     */
    private boolean tipsShown = false;
    private LocationPresenter locationPresenter;

    public LocalNewsViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        locationPresenter = new LocationPresenter();
        // The presenter is attached with this holder as its view, so upload results come back
        // through showUploadResult on this instance.
        locationPresenter.attach(getContext(), this);
    }

    private void bindViews(View itemView) {
        setLocationTv = (TextView) itemView.findViewById(AppResources.IdRes.set_location_tv);
        confirmLocationTv = (TextView) itemView.findViewById(AppResources.IdRes.confirm_location_tv);
        itemView.findViewById(AppResources.IdRes.news_not_interesting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
        setLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocated) {
                    Analytics.logEvent("Local_set_location");
                    postChooseLocationEvent();
                } else {
                    Analytics.logEvent("Local_remove_local");
                    hideWithAnimation();
                }
            }
        });
        confirmLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventName = "";
                if (isLocated) {
                    // cityKey and cityName come from the latest showLocatedCity call. That call is
                    // the only place isLocated becomes true, so neither value is left unset when
                    // this branch runs.
                    locationPresenter.uploadLocationCity(cityKey, cityName, true);
                    eventName = "Local_upload_city";
                } else {
                    postChooseLocationEvent();
                    eventName = "Local_to_choose";
                }
                Analytics.logEvent(eventName);
            }
        });
    }


    /**
     * The body is empty, so this holder adds no row click handling. Taps are handled only by the
     * three buttons bound in bindViews.
     */
    @Override
    public void setOnItemClickListener(NewsItem item, ItemClickListener<NewsItem> listener) {

    }

    @Override
    public void showCities(boolean locationEnable, List<FilterItem> cities) {

    }

    /**
     * Only events of type 2 are acted on. A result of 1 switches to the located state with the
     * event's city. A result of 2 relabels both buttons, sets the failure background and clears
     * isLocated. A null event or any other type or result leaves the views as they are.
     */
    private void handleLocationEvent(ActivityResultEvent event) {
        if (event != null && event.type == 2) {
            if (event.result == 1) {
                showLocatedCity(event.cityName, event.cityKey);
            } else if (event.result == 2) {
                setLocationTv.setText(AppResources.Strings.dog_no);
                setLocationTv.setBackgroundResource(AppResources.Drawables.local_button_failed_bg);
                confirmLocationTv.setText(AppResources.Strings.dog_yes);
                isLocated = false;
                Analytics.logEvent("Local_get_location_failed");
            }
        }
    }

    @Override
    public void showLatLng(String latLng) {

    }

    @Override
    public void showWeather(Weather weather) {

    }

    @Override
    public void showCity(FilterItem city) {

    }

    @Override
    public void showLocateFailed() {
    }

    /**
     * Takes both the display name and the key because the upload and the broadcast each need the
     * pair. The confirm button is relabeled with the city name itself.
     */
    public void showLocatedCity(String city, String key) {
        this.cityName = city;
        this.cityKey = key;
        setLocationTv.setText(AppResources.Strings.set_location);
        setLocationTv.setBackgroundResource(AppResources.Drawables.local_button_bg);
        confirmLocationTv.setText(city);
        isLocated = true;
        Analytics.logEvent("Local_get_location");
    }

    @Override
    public void showUploadResult(boolean success) {
        // On success the name and key go into CityPreference before the broadcast is sent, with
        // auto_located set to false. The type 4 event is posted 100 ms later through the view's
        // message queue.
        if (success) {
            CityPreference.getInstance().setCityName(cityName);
            CityPreference.getInstance().setCityKey(cityKey);
            sendCityBroadcast(cityKey, cityName, false);
            setLocationTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postChooseLocationEvent();
                }
            }, 100L);
        }
        // Logged whatever the outcome, as Local_upload_true or Local_upload_false.
        Analytics.logEvent("Local_upload_" + String.valueOf(success));
    }

    /**
     * Static so it can be called without a holder. It sends action "com.belvalin.city" with extras
     * city_key, city_name and auto_located through the application instance.
     */
    public static void sendCityBroadcast(String cityKey, String cityName, boolean autoLocated) {
        Intent intent = new Intent("com.belvalin.city");
        intent.putExtra("city_key", cityKey);
        intent.putExtra("city_name", cityName);
        intent.putExtra("auto_located", autoLocated);
        BelvaLinApp.getInstance().sendBroadcast(intent);
    }

    @Override
    public void attachNewsItem(int pos, NewsItem data) {
        super.attachNewsItem(pos, data);
        handleLocationEvent(mLocationEvent);
        if (!tipsShown) {
            tipsShown = true;
            Analytics.logEvent("Local_tips_show");
        }
    }

    /**
     * Posts a bare event whose only field set is type 4. Both buttons use it, and so does the
     * delayed step after a successful upload.
     */
    private void postChooseLocationEvent() {
        ActivityResultEvent event = new ActivityResultEvent();
        event.type = 4;
        EventBus.getDefault().post(event);
    }

    /**
     * Fades the whole item from alpha 1 to 0 over 300 ms. The type 3 event and the
     * _auto_location_aleady flag are sent and stored only in onAnimationEnd, after the fade has
     * finished.
     */
    private void hideWithAnimation() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(itemView, "alpha", 1, 0);
        alphaAnimator.setDuration(300l);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityResultEvent event = new ActivityResultEvent();
                event.type = 3;
                EventBus.getDefault().post(event);
                CityPreference.getInstance().setFlag("_auto_location_aleady");
            }
        });
        alphaAnimator.start();
    }
}
