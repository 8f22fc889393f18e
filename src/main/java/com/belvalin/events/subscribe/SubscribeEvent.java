package com.belvalin.events.subscribe;

/**
 * type 1: the media mediaId was followed (subscribed) or unfollowed.
 */
public class SubscribeEvent {

    public int type;
    public String mediaId;
    public boolean subscribed;
}
