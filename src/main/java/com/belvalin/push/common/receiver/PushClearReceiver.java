package com.belvalin.push.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.push.PushHelper;
import com.belvalin.push.common.PushTracker;
import com.belvalin.push.common.badge.BadgeManager;

/**
 * Hears that the user swiped a push notification away (its deleteIntent): the dismissal is
 * reported and the push no longer counts on the badge.
 */
public class PushClearReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read as the store keeps it: a push without an id (left out of the intent) is "".
        String pushId = PushHelper.getPushId(intent.getExtras());
        PushTracker.logEvent(pushId, "clear");
        BadgeManager.getInstance().clear(pushId);
    }
}
