package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.section.NewsSection;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.config.ApiConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the cricket page (one NewsSection per entry of the answer's list).
 */
public class CricketApi extends BaseRequest {

    public void fetchSections(final ApiCallback<List<NewsSection>> callback) {
        requestObject(Request.Method.GET, ApiConfig.apiUrl + ApiConfig.CRICKET_SECTIONS, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<NewsSection> sections = new ArrayList<>();
                JSONArray list = response.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    sections.add(new NewsSection());
                }
                if (callback != null) {
                    callback.onComplete(null, sections);
                }
            }
        }, callback);
    }
}
