/*
 * Screen callback that SmsSharePresenter calls on the main thread with the contacts it read.
 */
package com.belvalin.mvp.ui.promotion.share;

import java.util.List;

public interface ContactListView {
    void onContactsLoaded(List<NDContact> contacts);
}
