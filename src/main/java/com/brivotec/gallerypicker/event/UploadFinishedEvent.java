package com.brivotec.gallerypicker.event;

import com.brivotec.gallerypicker.domain.GalleryItem;

import org.json.JSONObject;

/**
 * A picked video was uploaded; response is the server's answer.
 */
public class UploadFinishedEvent {

    public final GalleryItem galleryItem;
    public final JSONObject response;

    public UploadFinishedEvent(GalleryItem galleryItem, JSONObject response) {
        this.galleryItem = galleryItem;
        this.response = response;
    }
}
