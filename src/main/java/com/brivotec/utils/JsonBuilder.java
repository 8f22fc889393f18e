package com.brivotec.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject in one chain: JsonBuilder.create().put(k, v).build().
 */
public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    public static JsonBuilder create() {
        return new JsonBuilder();
    }

    public JsonBuilder put(String key, Object value) {
        putSafely(json, key, value);
        return this;
    }

    public JSONObject build() {
        return json;
    }

    /**
     * Puts the value, skipping what JSON cannot hold (a null key, NaN).
     */
    public static void putSafely(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
