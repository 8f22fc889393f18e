package com.belvalin.mvp.ui.promotion.share;

/**
 * A phone contact: a = name, b = phone number, c = checked. Sorted by name.
 */
public class NDContact implements Comparable<NDContact> {
    public String a;
    public String b;
    public boolean c;

    public NDContact(String name, String phone) {
        a = name;
        b = phone;
    }

    @Override
    public int compareTo(NDContact other) {
        return a.compareToIgnoreCase(other.a);
    }
}
