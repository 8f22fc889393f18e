package com.belvalin.bus.events;

import android.content.Intent;

/**
 * Local-news results. type 1 state change, 2 location lookup (result 1 found with cityName and
 * cityKey, 2 failed), 3 the location card was closed, 4 choose a location, 5 an activity result
 * re-posted by its activity (requestCode, resultCode, data).
 */
public class ActivityResultEvent {

    public int type;
    public int result;
    public int requestCode;
    public int resultCode;
    public Intent data;
    public String cityName;
    public String cityKey;

    public ActivityResultEvent() {
    }

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.type = 5;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
