package com.belvalin.mvp.ui.newsdetail.presenter;

import java.util.HashSet;
import java.util.Set;

/**
 * The detail screen's HD images: the urls already loaded in HD are kept until reset.
 */
public class HDImagePresenter {

    private static final Set<String> loadedUrls = new HashSet<>();

    public static synchronized void reset() {
        loadedUrls.clear();
    }
}
