/*
 * Builds a fresh JSONObject of the default locale's language, AppConfig.sFlavor, the fixed os name
 * "android" and the device's OS release and model; if a put fails, the error is only logged and
 * the keys put so far are returned.
 */
package com.belvalin.network.api.params;

import android.os.Build;

import com.belvalin.AppConfig;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The common client parameters handed to web pages: language, flavor and device.
 */
public class ParamsProvider {

    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("lang", Locale.getDefault().getLanguage());
            params.put("flavor", AppConfig.sFlavor);
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
