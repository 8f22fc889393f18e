package com.belvalin.utils;

/**
 * Same checks as {@link ListUtils}, under the name some callers import.
 */
public class CollectionUtils extends ListUtils {
}
