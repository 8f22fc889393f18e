package com.belvalin.mvp.ui.push;

import android.content.SharedPreferences;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.PrefsUtils;

/**
 * Push settings kept in the "push" preferences: the token of each channel, its bind time and
 * whether the last unbind went through.
 */
public class PushPrefs {
    /** A bound token is sent again after a week. */
    private static final long TOKEN_EXPIRE_INTERVAL = 7 * 24 * 3600 * 1000L;

    private static final PushPrefs instance = new PushPrefs();

    public static PushPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PrefsUtils.getPrefs(BelvaLinApp.getAppContext(), "push");
    }

    public void setGcmToken(String token) {
        prefs().edit().putString("gcm_token", token).apply();
    }

    public String getGcmToken() {
        return prefs().getString("gcm_token", "");
    }

    public void setXiaomiToken(String token) {
        prefs().edit().putString("xiaomi_token", token).apply();
    }

    public String getXiaomiToken() {
        return prefs().getString("xiaomi_token", "");
    }

    public void setBindTime(String channel, long time) {
        prefs().edit().putLong(channel + "_bind_time", time).apply();
    }

    public long getBindTime(String channel) {
        return prefs().getLong(channel + "_bind_time", 0);
    }

    public long getTokenExpireInterval() {
        return TOKEN_EXPIRE_INTERVAL;
    }

    public void setTokenUnbound(boolean unbound) {
        prefs().edit().putBoolean("token_unbound", unbound).apply();
    }

    public boolean isTokenUnbound() {
        // True until an unbind starts: only an unbind that did not finish is tried again.
        return prefs().getBoolean("token_unbound", true);
    }
}
