package com.belvalin.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for lists and other collections.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
