package com.belvalin.callback;

/**
 * Result of a count request (unread notifications).
 */
public interface CountCallback extends ApiCallback<Integer> {
}
