package com.brivotec.gallerypicker.domain;

import com.brivotec.utils.CollectionUtils;

import java.util.List;

public class Folder {

    public String name;
    public List<GalleryItem> items;

    public Folder(String path, List<GalleryItem> items) {
        this.name = path;
        this.items = items;
    }


    /**
     * Returns an empty string when items is empty or null, or when i is not below its size.
     */
    public String getItemUri(int i) {
        String uri = "";
        if (CollectionUtils.isNotEmpty(items) && i < items.size()) {
            GalleryItem item = items.get(i);
            uri = "file://" + item.path;
        }
        return uri;
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    /**
     * The count is returned as text, "0" for an empty or missing list.
     */
    public String getCount() {
        return CollectionUtils.isNotEmpty(items) ? String.valueOf(items.size()) : "0";
    }

    public String getCoverUri() {
        return getItemUri(0);
    }

}
