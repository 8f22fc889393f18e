package com.belvalin.network.parser;

import org.json.JSONObject;

/**
 * Reads the status answer of an action: {"code":0} is success.
 */
public class StatusParser {
    private static final StatusParser INSTANCE = new StatusParser();

    public static StatusParser getInstance() {
        return INSTANCE;
    }

    public Boolean parse(JSONObject response) {
        return response != null && response.optInt("code", -1) == 0;
    }
}
