package com.belvalin.mvp.ui.push;

import android.content.Context;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.push.common.PushTracker;
import com.belvalin.push.common.token.TokenUnbinder;

/**
 * Push set-up at start: an unbind that failed last time is tried again, then the push services
 * are asked for their tokens (they answer through TokenBinder).
 */
public class PushNotifier {

    public static void init() {
        Context context = BelvaLinApp.getAppContext();
        TokenUnbinder.getInstance().cleanupStaleToken(context);
        PushTracker.registerPush(context, "PushNotifier_init");
    }
}
