package com.belvalin.callback;

/**
 * Result of a user action (like, favorite, subscribe, token bind, ...), usually a Boolean.
 */
public interface ActionCallback<T> extends ApiCallback<T> {
}
