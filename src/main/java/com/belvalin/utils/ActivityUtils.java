package com.belvalin.utils;

/**
 * Same helpers as {@link ContextHelper}, under the name some callers import.
 */
public class ActivityUtils extends ContextHelper {
}
