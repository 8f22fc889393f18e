/*
 * Carries a phone number, message and image URL through a Parcel, in that order on both sides.
 */
package com.belvalin.beans.oye;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of the WhatsApp feedback card.
 */
public class WhatsAppContact implements Parcelable {

    public static final Parcelable.Creator<WhatsAppContact> CREATOR = new Parcelable.Creator<WhatsAppContact>() {
        public WhatsAppContact createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the first read is the phone number
            // and the second the message.
            WhatsAppContact contact = new WhatsAppContact(in.readString(), in.readString());
            // imageUrl is not a constructor parameter, so it is set after construction.
            contact.imageUrl = in.readString();
            return contact;
        }

        public WhatsAppContact[] newArray(int size) {
            return new WhatsAppContact[size];
        }
    };

    public String phoneNumber;
    public String message;
    public String imageUrl;

    public WhatsAppContact(String phoneNumber, String message) {
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(message);
        dest.writeString(imageUrl);
    }
}
