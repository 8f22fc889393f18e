/*
 * Main screen contract adding readiness, refresh and a container to the base and update-checking
 * views.
 */
package com.belvalin.mvp.ui.main.contract;

import android.view.ViewGroup;

import com.belvalin.update.UpdateCheckable;

public interface MainView extends BaseMainView, UpdateCheckable {
    boolean isReady();

    void refresh();

    ViewGroup getContainer();
}
