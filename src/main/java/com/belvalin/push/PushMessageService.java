package com.belvalin.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.push.common.route.BasePushNotifier;
import com.belvalin.push.common.route.PushHandlerFactory;
import com.belvalin.push.common.token.TokenBinder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * The app's push entry: Firebase messaging hands it each message's data and each new token.
 */
public class PushMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        handle(PushHelper.toBundle(new JSONObject(message.getData())), false);
    }

    @Override
    public void onNewToken(String token) {
        TokenBinder.GCM.reportTokenIfNeeded(token, "onNewToken");
    }

    /**
     * A tap on a push that the system tray showed: Firebase hands its data over in the launcher
     * intent, and the user opened it. False for any other intent.
     */
    public static boolean handleTrayTap(Intent intent) {
        if (!intent.hasExtra("google.message_id")) {
            return false;
        }
        handle(PushHelper.toBundle(new JSONObject(new RemoteMessage(intent.getExtras()).getData())), true);
        return true;
    }

    /**
     * Hands a payload in the app's language to the handler of its type (an unknown type is
     * ignored). fromUser: the user opened the push from the system's own notification.
     */
    public static void handle(Bundle data, boolean fromUser) {
        String type = PushHelper.getType(data);
        if (TextUtils.isEmpty(type) || !PushHelper.isSameLanguage(data)) {
            return;
        }
        BasePushNotifier handler = PushHandlerFactory.forType(type);
        if (handler == null) {
            return;
        }
        data.putString("push_sdk", "fcm");
        handler.handlePush(data, fromUser);
    }
}
