package com.brivotec.gallerypicker.domain;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;

/**
 * One picked media file. The type follows MediaStore.Files.FileColumns.MEDIA_TYPE (1 image,
 * 3 video). Identity is the path, so an item passed through an Intent keeps its hashCode.
 */
public class GalleryItem implements Serializable {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 3;

    private int type;
    public String path;
    public String description;
    public int width;
    public int height;

    public static GalleryItem create(int type, String path) {
        GalleryItem item = new GalleryItem();
        item.type = type;
        item.path = path;
        return item;
    }

    /**
     * The type is guessed from the file name's MIME type. The picker lists videos, so a name of
     * no known type (.3gp, .mkv) counts as a video.
     */
    public static GalleryItem fromPath(String path) {
        String mime = URLConnection.guessContentTypeFromName(path);
        return create(mime != null && mime.startsWith("image/") ? TYPE_IMAGE : TYPE_VIDEO, path);
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    /**
     * The name of the directory holding the file, or null when the path has no parent.
     */
    public String getFolderName() {
        File parent = new File(path).getParentFile();
        return parent != null ? parent.getName() : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GalleryItem && String.valueOf(path).equals(String.valueOf(((GalleryItem) o).path));
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
