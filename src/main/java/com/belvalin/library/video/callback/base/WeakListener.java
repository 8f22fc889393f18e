package com.belvalin.library.video.callback.base;

import java.lang.ref.WeakReference;

/** A listener that holds its target weakly, so a dropped view is not kept alive by the player. */
public class WeakListener<T> {

    private final WeakReference<T> target;

    public WeakListener(T target) {
        this.target = new WeakReference<>(target);
    }

    public boolean hasTarget() {
        return target.get() != null;
    }

    public T getTarget() {
        return target.get();
    }
}
