/*
 * Sends promotion analytics events to Flurry and to Analytics, always under the name with "prom_"
 * in front, so "open" is logged as "prom_open".
 */
package com.belvalin.mvp.ui.promotion.util;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.belvalin.tracking.analytics.Analytics;

import java.util.Map;

public final class PromEventLogger {

    public static void logPromEvent(String event) {
        event = "prom_" + event;
        FlurryAgent.logEvent(event);
        Analytics.logEvent(event);
    }

    public static void logPromEventWithParams(String event, Map<String, String> params) {
        event = "prom_" + event;
        FlurryAgent.logEvent(event, params);
        // Each map entry is copied into the Bundle as a string; an empty map gives an empty
        // Bundle.
        Bundle bundle = new Bundle();
        if (params.size() > 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        Analytics.logEventWithParams(event, bundle);
    }

}
