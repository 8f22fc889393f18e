package com.belvalin.beans;

/**
 * One row of the drawer menu: its text and its drawable.
 */
public class MenuItem {
    public String title;
    public int iconRes;
}
