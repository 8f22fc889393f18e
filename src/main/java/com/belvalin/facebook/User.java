package com.belvalin.facebook;

import java.io.Serializable;

/**
 * The user signed in with Facebook.
 */
public class User implements Serializable {
    public String id;
    public String name;
    public String avatarUrl;
}
