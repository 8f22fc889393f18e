package com.belvalin.callback;

/**
 * Result of a list load (feed pages, related videos, headlines).
 */
public interface CompletionListener<T> extends ApiCallback<T> {
}
