package com.belvalin.library.video.core.presenter;

import java.lang.ref.WeakReference;

/** Holds its view weakly, so a recycled holder can be collected. */
public class BasePresenter<V> {

    private final WeakReference<V> view;

    public BasePresenter(V view) {
        this.view = new WeakReference<>(view);
    }

    public boolean isViewAttached() {
        return view.get() != null;
    }

    public V getView() {
        return view.get();
    }
}
