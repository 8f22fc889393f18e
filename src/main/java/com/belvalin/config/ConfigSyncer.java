/*
 * Turns one server response into preferences: sync queues a request on the shared queue, and only
 * a successful response reaches save, which writes every top-level key. A failed request is only
 * logged, so values saved by earlier syncs stay in place.
 */
package com.belvalin.config;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.AppConfig;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.queue.RequestQueueHolder;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches the app settings from the server (GET config/) and stores each one in the "app-config"
 * preferences that the config classes read (quick_read, admob_app_id, sync_firebase, ...).
 */
public class ConfigSyncer {

    private static final ConfigSyncer INSTANCE = new ConfigSyncer();

    public static ConfigSyncer getInstance() {
        return INSTANCE;
    }

    public void sync() {
        RequestQueueHolder.getInstance().getQueue().add(new JsonObjectRequest(ApiConfig.apiUrl + "config/",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole response object is stored; no key is checked or filtered here.
                        save(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("ConfigSyncer", "config sync failed: " + error);
                    }
                }));
    }

    private void save(JSONObject settings) {
        SharedPreferences.Editor editor = AppConfig.getPrefs().edit();
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = settings.opt(key);
            // Booleans and ints keep their types so that getBoolean and getInt readers find them.
            // Anything else, such as a long, a double, a nested object or array, or
            // JSONObject.NULL, is stored as its string form: 2.5 becomes "2.5" and null becomes
            // "null".
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        // One apply writes every key of the response together; keys that the response leaves out
        // keep their old values, since nothing is removed.
        editor.apply();
    }
}
