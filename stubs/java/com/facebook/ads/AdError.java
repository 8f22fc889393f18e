// Stand-in for Facebook Audience Network (com.facebook.ads): a load error and its message.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
