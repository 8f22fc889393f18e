package com.belvalin.utils.list;

import java.util.List;

public class ListLimiter {

    /**
     * Cuts the list to its first max items, in place. A max below min counts as min, so a wrong
     * setting never empties the list.
     */
    public static void limit(List<?> list, int max, int min) {
        if (list == null) {
            return;
        }
        int keep = Math.max(max, min);
        if (list.size() > keep) {
            list.subList(keep, list.size()).clear();
        }
    }
}
