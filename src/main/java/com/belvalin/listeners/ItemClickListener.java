package com.belvalin.listeners;

/**
 * Click on one item of a list.
 */
public interface ItemClickListener<T> {

    void onClick(T item);
}
