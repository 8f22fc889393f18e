package com.belvalin.env;

/**
 * The server environment the app runs against ("release" unless another was saved in AppPrefs).
 */
public class Environment {

    private static String current = "release";

    public static void apply(String name) {
        current = name;
    }
}
