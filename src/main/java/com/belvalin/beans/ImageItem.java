/*
 * Describes one image: its remote URL, its size, an optional thumbnail ImageItem, a local file
 * path and the file extension taken from that path. setPath is the only way to change the private
 * path, and it also sets the extension, so isGif follows the file on the device. hasValidSize and
 * hasImageData let callers check whether the item has usable size data and whether a local copy
 * exists. The class is Parcelable, with the thumbnail written as a nested parcelable.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ImageItem implements Parcelable {
    public String url = "";
    public String alt = "";
    public int width;
    public int height;
    public ImageItem thumb;
    public String source = "";
    /**
     * Private so that every change goes through setPath, which keeps extension in step with it.
     */
    private String path = "";
    public String link = "";
    /**
     * Stays "jpg" until setPath is called; extractExtension also returns "jpg" for an empty or
     * null path.
     */
    public String extension = "jpg";
    /** The news item the image belongs to (the image tables are keyed by it). */
    public String newsId = "";

    public ImageItem() {
    }

    /**
     * Field order must match writeToParcel exactly; the thumbnail is read with this class's loader
     * because it is itself an ImageItem.
     */
    protected ImageItem(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        thumb = in.readParcelable(getClass().getClassLoader());
        source = in.readString();
        path = in.readString();
        extension = in.readString();
        alt = in.readString();
    }

    public ImageItem(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * Takes everything after the last dot: "cache/a.gif" gives "gif". When there is no dot,
     * lastIndexOf returns -1 and substring(0) returns the whole path, so "photo" gives "photo".
     */
    private static String extractExtension(String path) {
        if(TextUtils.isEmpty(path))
            return "jpg";
        int i = path.lastIndexOf(".");
        return path.substring(i+1, path.length());
    }

    /**
     * Sets the path and the extension together, so isGif and equals see a consistent pair.
     */
    public void setPath(String path) {
        this.path = path;
        this.extension = extractExtension(path);
    }

    /**
     * The comparison is exact and case-sensitive, so an extension of "GIF" does not count.
     */
    public boolean isGif() {
        return extension.equals("gif");
    }

    /**
     * Both sides must be positive: 100x0 gives false and 1x1 gives true.
     */
    public boolean hasValidSize() {
        int itemWidth = width;
        int itemHeight = height;

        if(itemWidth <= 0 || itemHeight <= 0) {
            return false;
        }
        return true;
    }


    public String getLink() {
        return link;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasLink() {
        return !TextUtils.isEmpty(link);
    }

    /**
     * Compares url, width, height, path and extension. thumb, alt, source, link and newsId do not
     * take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageItem imageItem = (ImageItem) o;

        if (width != imageItem.width) return false;
        if (height != imageItem.height) return false;
        if (url != null ? !url.equals(imageItem.url) : imageItem.url != null) return false;
        if (path != null ? !path.equals(imageItem.path) : imageItem.path != null) return false;
        return extension != null ? extension.equals(imageItem.extension) : imageItem.extension == null;
    }

    public String getPath() {
        return path;
    }

    /** The image is already on the device (its path). */
    public boolean hasImageData() {
        return !TextUtils.isEmpty(path);
    }

    /**
     * Returns the same local path as getPath.
     */
    public String getImageData() {
        return path;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal images hash the same.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ImageItem{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        // The thumbnail is written at this position as a nested parcelable, and the Parcel
        // constructor reads it back at the same position.
        dest.writeParcelable(thumb, 0);
        dest.writeString(source);
        dest.writeString(path);
        dest.writeString(extension);
        dest.writeString(alt);
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
