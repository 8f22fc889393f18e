/*
 * Uploads a picked gallery video to the server as one Volley POST. It reads the whole file into
 * memory, puts the description in the url as the title and reports the JSON answer or any failure
 * to the picker's callback.
 */
package com.belvalin.gallery;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.queue.RequestQueueHolder;
import com.brivotec.gallerypicker.callback.UploadCallback;
import com.brivotec.gallerypicker.callback.Uploader;
import com.brivotec.gallerypicker.domain.GalleryItem;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Posts the picked video's bytes to videos/upload/ with its caption as the title; the answer holds
 * the new item under "data".
 */
public class GalleryUploader implements Uploader {
    private static final GalleryUploader INSTANCE = new GalleryUploader();

    public static GalleryUploader getInstance() {
        return INSTANCE;
    }

    @Override
    public void upload(GalleryItem item, final UploadCallback callback) {
        // The entire file is held in memory, so a large video costs its full size in heap while it
        // uploads.
        final byte[] body;
        try {
            body = Files.readAllBytes(new File(item.path).toPath());
        } catch (IOException e) {
            // A read failure reports failure at once and nothing is sent.
            callback.onUploadFailed();
            return;
        }
        // The description goes in the query string, encoded by Uri.encode, so "my trip" becomes
        // "title=my%20trip".
        String url = ApiConfig.apiUrl + ApiConfig.VIDEO_UPLOAD + "?title=" + Uri.encode(item.description);
        // The JSON body is null because getBody below replaces it with the raw file bytes.
        RequestQueueHolder.getInstance().getQueue().add(new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onUploadSucceeded(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onUploadFailed();
                    }
                }) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                // The body is always labelled video/mp4, whatever the picked file's type.
                return "video/mp4";
            }
        });
    }
}
