package com.belvalin.events.model;

/**
 * A web page asked to open url inside the app.
 */
public class DeepLinkEvent {

    public String url;
}
