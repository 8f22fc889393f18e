package com.belvalin.display;

/**
 * Display values measured at start-up.
 */
public class DisplayConfig {

    /** Screen width in pixels (AppBootstrap.initCore). */
    public static int sScreenWidth;
}
