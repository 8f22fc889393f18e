/*
 * Fetches the cricket sections with one GET and, on success, builds one NewsSection per entry of
 * the answer's "list" array, parsing each entry's own "list" with NewsJsonParser.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.section.NewsSection;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.news.NewsJsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the cricket page (one NewsSection per entry of the answer's list: its title and stories).
 */
public class CricketApi extends BaseRequest {

    public void fetchSections(final ApiCallback<List<NewsSection>> callback) {
        requestObject(Request.Method.GET, ApiConfig.apiUrl + ApiConfig.CRICKET_SECTIONS, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<NewsSection> sections = new ArrayList<>();
                JSONArray list = response.optJSONArray("list");
                // A missing "list" gives an empty section list;
                // {"list":[{"title":"Live","list":[...]}]} yields one section titled Live holding
                // its parsed items.
                for (int i = 0; list != null && i < list.length(); i++) {
                    NewsSection section = new NewsSection();
                    section.title = list.optJSONObject(i).optString("title");
                    section.items.addAll(NewsJsonParser.parse(list.optJSONObject(i).optJSONArray("list")));
                    sections.add(section);
                }
                // The callback is optional; failures reach it through the ErrorCallback made by
                // requestObject.
                if (callback != null) {
                    callback.onComplete(null, sections);
                }
            }
        }, callback);
    }
}
