package com.belvalin.events.model;

/**
 * A web page asked to open url inside the app.
 */
public class DeepLinkEvent {

    public String url;
    /** Set by the first For-you list that opens it: each list alive gets the event. */
    public boolean opened;
}
