/*
 * Holds one channel entry: an id, a display name, a selected flag and a sort order, plus display
 * data such as a category key, a colour and an icon URL. The class can be passed between Android
 * components as a Parcelable: writeToParcel and the Parcel constructor handle the same fields in
 * the same order. Items sort by sortOrder through compareTo, but equals and hashCode use only the
 * name. toJson exports just the category and the name.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ChannelItem.
 */
public class ChannelItem implements Parcelable, Comparable {

    /**
     * The id.
     */
    public String id;

    /**
     * The name.
     */
    public String name;

    /**
     * The selected.
     */
    public boolean selected;

    /**
     * The order id.
     */
    public Integer sortOrder = 0;

    /**
     * Set to the id by the four-argument constructor, so it matches the id until something assigns
     * it.
     */
    public String category;
    public String extraInfo = "";
    public String extraData = "";
    /** The category key a card opens. */
    public String key;
    /** "#RRGGBB". */
    public String color;
    public String iconUrl;


    /**
     * Instantiates a new channel item.
     *
     * @param id       the id
     * @param name     the name
     * @param order    the order
     * @param selected the selected
     */
    public ChannelItem(String id, String name, int order, boolean selected) {
        this.id = id;
        this.name = name;
        this.category = id;
        // Auto-unboxing stores the int argument as an Integer here.
        this.sortOrder = order;
        this.selected = selected;
    }

    /**
     * Leaves id, name, category, key, color and iconUrl null and sortOrder at 0, for callers that
     * fill the public fields themselves.
     */
    public ChannelItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected ChannelItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        sortOrder = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false, because it is written with
        // writeInt.
        selected = in.readInt() == 1;
        category = in.readString();
        extraInfo = in.readString();
        extraData = in.readString();
        key = in.readString();
        color = in.readString();
        iconUrl = in.readString();
    }

    public int compareSortOrder(ChannelItem other) {
        return compareIntegers(sortOrder, other.sortOrder);
    }

    /**
     * A null on either side counts as 0, so compareIntegers(null, 3) gives -1 and
     * compareIntegers(null, 0) gives 0; the result is always -1, 0 or 1.
     */
    public int compareIntegers(Integer a, Integer b) {
        int int1 = a == null ? 0 : a;
        int int2 = b == null ? 0 : b;
        return int1 < int2 ? -1 : (int1 == int2 ? 0 : 1);
    }

    /**
     * The name goes out under the key "title". A JSONException is printed and the object built so
     * far is still returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("category", category);
            obj.put("title", name);
        }catch (JSONException ex) {
            ex.printStackTrace();
        }
        return obj;
    }



    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ChannelItem [id=" + id + ", name=" + name + ", selected="
                + selected + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelItem that = (ChannelItem) o;

        // Equality uses the name only, so two items with the same name are equal even when their
        // id or sortOrder differ.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal items always share a hash code.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(sortOrder);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(category);
        dest.writeString(extraInfo);
        dest.writeString(extraData);
        dest.writeString(key);
        dest.writeString(color);
        dest.writeString(iconUrl);
    }

    public static final Parcelable.Creator<ChannelItem> CREATOR = new Parcelable.Creator<ChannelItem>() {
        public ChannelItem createFromParcel(Parcel in) {
            return new ChannelItem(in);
        }

        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

    @Override
    public int compareTo(Object another) {
        // The argument must be a ChannelItem, or the cast throws ClassCastException.
        return compareSortOrder((ChannelItem)another);
    }

}
