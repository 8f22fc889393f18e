// Stand-in for Facebook Audience Network (com.facebook.ads): a load error. b() is the message.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
