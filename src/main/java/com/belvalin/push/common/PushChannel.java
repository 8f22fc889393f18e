package com.belvalin.push.common;

import com.belvalin.AppConfig;
import com.belvalin.mvp.ui.push.PushPrefs;

/**
 * A push service the app takes tokens from. A bound token is kept in PushPrefs with its bind
 * time, and as the token to unbind later (ConnectionPolicy.getBoundTokens: token, pid).
 */
public enum PushChannel {
    GCM("gcm"),
    XIAOMI("xiaomi");

    private final String name;

    PushChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void saveToken(String token) {
        PushPrefs prefs = PushPrefs.getInstance();
        if (this == GCM) {
            prefs.setGcmToken(token);
        } else {
            prefs.setXiaomiToken(token);
        }
        prefs.setBindTime(name, System.currentTimeMillis());
        AppConfig.getPrefs().edit().putString("bound_token", token).putString("bound_pid", name).apply();
    }

    public String getToken() {
        return this == GCM ? PushPrefs.getInstance().getGcmToken() : PushPrefs.getInstance().getXiaomiToken();
    }

    public long getBindTime() {
        return PushPrefs.getInstance().getBindTime(name);
    }
}
