package com.belvalin.policy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.belvalin.AppConfig;
import com.belvalin.utils.DisplayUtils;

import java.util.Locale;

/**
 * What the current connection allows (video auto-play, uploads), its name for statistics, the
 * content language, and the push tokens bound to the server.
 */
public class ConnectionPolicy {

    private static final ConnectionPolicy instance = new ConnectionPolicy();

    public static ConnectionPolicy getInstance() {
        return instance;
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public String getNetworkType(Context context) {
        NetworkInfo info = DisplayUtils.getConnectedNetwork(context);
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getNetworkName(Context context) {
        return getNetworkType(context);
    }

    /**
     * The network the list settings are kept for (SettingsHelper.update).
     */
    public String getSource(Context context) {
        return getNetworkType(context);
    }

    /**
     * Online: uploads can be offered and the refresh row shows its online layout.
     */
    public boolean isEnabled(Context context) {
        return DisplayUtils.getConnectedNetwork(context) != null;
    }

    /**
     * Videos start by themselves on Wi-Fi, and on mobile data only when AppConfig allows it.
     */
    public boolean isAutoPlayAllowed(Context context) {
        String type = getNetworkType(context);
        return "wifi".equals(type) || ("mobile".equals(type) && AppConfig.getInstance().isAutoPlayOnMobile());
    }

    public boolean allowsAutoPlay(Context context) {
        return isAutoPlayAllowed(context);
    }

    public boolean shouldAutoPlay(Context context) {
        return isAutoPlayAllowed(context);
    }

    public boolean isVideoAllowed(Context context) {
        return isAutoPlayAllowed(context);
    }

    /**
     * Playing without asking first; otherwise the data-usage dialog is shown.
     */
    public boolean isAllowed(Context context) {
        return isAutoPlayAllowed(context);
    }

    public boolean isImmersionVideoEnabled(Context context) {
        return AppConfig.getPrefs().getBoolean("immersion_video", false);
    }

    /**
     * Minutes within which a return from a clicked ad counts as a click.
     */
    public long getAdClickTimeout(Context context) {
        return AppConfig.getPrefs().getInt("ad_click_timeout", 30);
    }

    public String getLanguage(Context context) {
        return normalizeLanguage(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Lower case, without region, with Java's old codes replaced: "in_ID" gives "id".
     */
    public String normalizeLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        String lang = language.toLowerCase(Locale.US).split("[_-]")[0];
        if ("in".equals(lang)) {
            return "id";
        } else if ("iw".equals(lang)) {
            return "he";
        } else if ("ji".equals(lang)) {
            return "yi";
        }
        return lang;
    }

    /**
     * The token and pid last bound to the server, or null when none are stored.
     */
    public String[] getBoundTokens(Context context) {
        String token = AppConfig.getPrefs().getString("bound_token", "");
        String pid = AppConfig.getPrefs().getString("bound_pid", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(pid)) {
            return null;
        }
        return new String[]{token, pid};
    }

    public void clearBoundTokens(Context context) {
        AppConfig.getPrefs().edit().remove("bound_token").remove("bound_pid").apply();
    }
}
