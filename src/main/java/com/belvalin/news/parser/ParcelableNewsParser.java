/*
 * Parses the whole JSON object with a weather converter and stores the result as a parcelable in
 * the extras under the item's content type.
 */
package com.belvalin.news.parser;

import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.WeatherConverter;

import org.json.JSONObject;

public class ParcelableNewsParser extends NewsParser {

    private WeatherConverter converter = new WeatherConverter();

    @Override
    protected void fillPayload(JSONObject json, NewsItem news) {
        news.extras.putParcelable(news.contentType, converter.parse(json));
    }
}
