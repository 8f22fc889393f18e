package com.brivotec.gallerypicker.callback;

import com.brivotec.gallerypicker.domain.GalleryItem;

/**
 * Uploads a picked item; the host app supplies it through GalleryPicker.setUploader.
 */
public interface Uploader {
    void upload(GalleryItem item, UploadCallback callback);
}
