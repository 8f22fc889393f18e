package com.belvalin.mvp.ui.subscribe.views;

import com.simple.mvp.MvpView;

/**
 * Told when following or unfollowing a media source has finished.
 */
public interface SubscribeView extends MvpView {
    void onSubscribeResult(String mediaId, boolean subscribed);
}
