/*
 * Hosts a SelectCityFragment in the base search screen. Typed or submitted text goes to the
 * fragment's city filter, and clearing the search calls clearFilter. A bundle passed to start
 * travels under the "extra" key and reaches the fragment through withExtras. Activity results are
 * posted again on the default EventBus as ActivityResultEvent, so subscribers outside this
 * activity get them.
 */
package com.belvalin.mvp.ui.localnews;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.mvp.ui.search.BaseSearchActivity;
import com.belvalin.mvp.ui.search.fragment.SelectCityFragment;

import de.greenrobot.event.EventBus;

public class SelectCityActivity extends BaseSearchActivity {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        if (bundle != null) {
            intent.putExtra("extra", bundle);
        }
        context.startActivity(intent);
    }

    private Bundle extraBundle;
    private SelectCityFragment cityFragment;

    @Override
    protected void onSearchTextChanged(String text) {
        cityFragment.filterCities(text);

    }

    @Override
    protected void onSearchCancelled() {

    }

    @Override
    protected void onSearchSubmitted(String text) {
        cityFragment.filterCities(text);
    }

    @Override
    protected void initData() {
        // Read before the base initData runs, so extraBundle is already set if createFragment is
        // reached from there.
        extraBundle = getIntent().getBundleExtra("extra");
        super.initData();
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is created once and reused; its extras are applied again on every call, and
        // they may be null when start got no bundle.
        if (cityFragment == null) {
            cityFragment = SelectCityFragment.newInstance(1);
        }
        cityFragment.withExtras(extraBundle);
        return cityFragment;
    }

    @Override
    protected void onClearSearch() {
        cityFragment.clearFilter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }
}
