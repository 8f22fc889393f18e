/*
 * Turns an astrology JSON object into an AstrologyItem and stores it in the news item's extras
 * under its content type. The base parser fills the common fields before this runs. Missing keys
 * give empty strings, or 0 for the rating.
 */
package com.belvalin.news.parser;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.oye.AstrologyItem;

import org.json.JSONObject;

public class AstrologyNewsParser extends NewsParser {

    @Override
    protected void fillPayload(JSONObject json, NewsItem news) {
        news.extras.putParcelable(news.contentType, parseAstrology(json));
    }

    public AstrologyItem parseAstrology(JSONObject json) {
        AstrologyItem astrology = new AstrologyItem();
        astrology.description = json.optString("desc");
        astrology.starMark = json.optInt("overall_rating", 0);
        // name and sign both take the same "name" value.
        astrology.name = astrology.sign = json.optString("name");
        astrology.iconUrl = json.optString("icon");
        astrology.date = json.optString("date_range");
        astrology.title = json.optString("title");
        return astrology;
    }
}
