package com.belvalin.mvp.ui.promotion.share;

/**
 * A phone contact: its name, its phone number and whether it is checked. Sorted by name.
 */
public class NDContact implements Comparable<NDContact> {
    public String name;
    public String phone;
    public boolean checked;

    public NDContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    @Override
    public int compareTo(NDContact other) {
        return name.compareToIgnoreCase(other.name);
    }
}
