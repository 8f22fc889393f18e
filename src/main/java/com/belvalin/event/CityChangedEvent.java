package com.belvalin.event;

import android.os.Bundle;

/**
 * type 1 a city was chosen (data: "city", "city_name" and the chooser's extras, e.g. "news_id"
 * and "article_type" of the weather card to update), 2 the "rec" channel was picked in explore,
 * 3 the category grid's "more" tile.
 */
public class CityChangedEvent {

    public final int type;
    public final Bundle data = new Bundle();
    // The same bundle, under the name the weather card reads.
    public final Bundle args = data;

    public CityChangedEvent(int type) {
        this.type = type;
    }
}
