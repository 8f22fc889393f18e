package com.brivotec.gallerypicker.callback;

import org.json.JSONObject;

/**
 * Outcome of an Uploader.upload call; result is the server's answer.
 */
public interface UploadCallback {
    void onUploadSucceeded(JSONObject result);

    void onUploadFailed();
}
