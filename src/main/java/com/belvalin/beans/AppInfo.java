/*
 * An update's app id, version name and download URL as a Parcelable; each field starts as an empty
 * string when built with the no-argument constructor.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app version offered by an update push; travels in Intent extras.
 */
public class AppInfo implements Parcelable {

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String appId = "";
    public String versionName = "";
    public String downloadUrl = "";

    public AppInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would put the version name in
     * appId and so on.
     */
    protected AppInfo(Parcel in) {
        appId = in.readString();
        versionName = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
    }
}
