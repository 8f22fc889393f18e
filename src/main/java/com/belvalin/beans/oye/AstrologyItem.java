/*
 * A horoscope sign as a Parcelable. writeToParcel and the Parcel constructor keep one order: six
 * strings, starMark, iconResId, then selected. Any field change must be made on both sides at the
 * same position.
 */
package com.belvalin.beans.oye;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A horoscope sign: the payload of the astrology card and one cell of the sign picker.
 */
public class AstrologyItem implements Parcelable {

    /**
     * Android looks up this field by name to rebuild an AstrologyItem from a Parcel.
     */
    public static final Parcelable.Creator<AstrologyItem> CREATOR = new Parcelable.Creator<AstrologyItem>() {
        public AstrologyItem createFromParcel(Parcel in) {
            return new AstrologyItem(in);
        }

        public AstrologyItem[] newArray(int size) {
            return new AstrologyItem[size];
        }
    };

    public String name;
    /** English sign name, e.g. "Aries". */
    public String sign;
    public String title;
    public String description;
    public String date;
    public String iconUrl;
    public int starMark;
    public int iconResId;
    public boolean selected;

    public AstrologyItem() {
    }

    protected AstrologyItem(Parcel in) {
        name = in.readString();
        sign = in.readString();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        iconUrl = in.readString();
        starMark = in.readInt();
        iconResId = in.readInt();
        // selected travels as an int: 1 is true, and any other value reads as false.
        selected = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sign);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(iconUrl);
        dest.writeInt(starMark);
        dest.writeInt(iconResId);
        // Written last, matching the constructor's final read.
        dest.writeInt(selected ? 1 : 0);
    }
}
