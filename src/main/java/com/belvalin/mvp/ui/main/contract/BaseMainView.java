package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

/**
 * Base of the main screen's view contract.
 */
public interface BaseMainView extends MvpView {
}
