/*
 * One city's weather as a Parcelable, with the next day's forecast nested as another Weather in
 * tomorrow. writeToParcel and the Parcel constructor walk the same fields in the same order: eight
 * strings, four ints, a long, then tomorrow. A new field therefore has to go into both at the same
 * place.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weather of a city: the local-news header, the weather card, and tomorrow's forecast.
 */
public class Weather implements Parcelable {

    /**
     * Parcelable classes expose CREATOR by this name; Android uses it to rebuild a Weather from a
     * Parcel.
     */
    public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };

    public String cityName;
    public String location;
    public String date;
    /** A key into the weather_desc texts, "primary,detail" once looked up. */
    public String description;
    public String iconUrl;
    public String iconCode;
    public String detailUrl;
    public String language;
    public int temperature;
    public int minTemperature;
    public int maxTemperature;
    public int feelsLikeTemperature;
    /** Seconds since the epoch. */
    public long updateTime;
    public Weather tomorrow;

    public Weather() {
    }

    protected Weather(Parcel in) {
        cityName = in.readString();
        location = in.readString();
        date = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        iconCode = in.readString();
        detailUrl = in.readString();
        language = in.readString();
        temperature = in.readInt();
        minTemperature = in.readInt();
        maxTemperature = in.readInt();
        feelsLikeTemperature = in.readInt();
        updateTime = in.readLong();
        // Read with this class's loader; a null tomorrow written by writeParcelable comes back
        // null, and a tomorrow's own tomorrow is carried too.
        tomorrow = in.readParcelable(Weather.class.getClassLoader());
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(location);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(iconCode);
        dest.writeString(detailUrl);
        dest.writeString(language);
        dest.writeInt(temperature);
        dest.writeInt(minTemperature);
        dest.writeInt(maxTemperature);
        dest.writeInt(feelsLikeTemperature);
        // A long, matched by readLong; writing an int here would shift the read of tomorrow.
        dest.writeLong(updateTime);
        dest.writeParcelable(tomorrow, flags);
    }
}
