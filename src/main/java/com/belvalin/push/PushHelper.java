/*
 * Static helpers for push messages. parseBundle turns a JSON payload into a Bundle of strings, and
 * the getters and flags read fields such as type, title, language and preview from it. Two
 * process-wide static maps hold a value and a label per push id, written by putValue and putLabel
 * and read by getValue and getLabel. Other helpers choose the notification icon by API level,
 * check whether notifications are enabled, open the app's system settings page and classify the
 * device ROM.
 */
package com.belvalin.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.belvalin.AppConfig;
import com.belvalin.device.DeviceInfo;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.NotificationResources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
    /**
     * Keyed by push id and filled by putValue.
     */
    protected static final Map<String, String> pushValues = new HashMap<String, String>();
    protected static final Map<String, String> pushLabels = new HashMap<String, String>();

    public static int getNotificationIcon() {
        // API 21 and later get the icon_21 resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return NotificationResources.NotificationIcons.icon_21;
        } else {
            return NotificationResources.NotificationIcons.icon;
        }
    }

    public static Bundle prefixTitle(Bundle bundle, String prefix) {
        // This happens only in debug builds. Otherwise the bundle comes back unchanged.
        if (AppConfig.isDebug()) {
            if (bundle != null) {
                String title = bundle.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    // Changes the given bundle in place, so a prefix "[T] " and the title "News"
                    // give "[T] News". A null or empty title is left as it is.
                    bundle.putString("title", prefix + title);
                }
            }
        }
        return bundle;
    }

    public static Bundle parseBundle(String message) {
        try {
            return toBundle(new JSONObject(message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Every value is stored in its string form. {"pop_up":true,"id":5} gives "true" and
            // "5", a nested object becomes its JSON text, and a JSON null becomes "null".
            bundle.putString(key, json.opt(key).toString());
        }
        return bundle;
    }

    public static String getPushId(Bundle bundle) {
        // A missing id gives an empty string instead of null.
        return bundle.getString("push_id", "");
    }

    public static void putValue(String name, String data) {
        pushValues.put(name, data);
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Without a context it reports notifications as enabled.
        return context != null ? NotificationManagerCompat.from(context).areNotificationsEnabled() : true;
    }

    public static String getValue(String pushId) {
        // An empty id gives "", and an id that was never stored gives null from the map.
        return TextUtils.isEmpty(pushId) ? "" : pushValues.get(pushId);
    }

    public static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        // Opens the system app-details page for this package. NEW_TASK lets a context that is not
        // an Activity start it.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    public static void putLabel(String name, String data) {
        pushLabels.put(name, data);
    }

    // false only for a known vendor ROM (EMUI, MIUI, FLYME, VIVO, OPPO)
    public static boolean isStandardRom() {
        String rom = DeviceInfo.getInstance().getRom();
        return !TextUtils.isEmpty(rom) && (TextUtils.isEmpty(rom) ||
                rom.equals("EMUI") || rom.equals("MIUI") || rom.equals("FLYME") ||
                rom.equals("VIVO") || rom.equals("OPPO")) ? false : true;
    }

    public static boolean isSpecialRom() {
        return !isStandardRom();
    }

    public static boolean isSameLanguage(Bundle bundle) {
        String messageLanguage = getLanguage(bundle);
        // A message without a language never matches.
        if (TextUtils.isEmpty(messageLanguage)) {
            return false;
        }
        // The message language is compared, ignoring case, with the normalized app language.
        String language = ConnectionPolicy.getInstance().normalizeLanguage(AppConfig.getLanguage());
        return messageLanguage.equalsIgnoreCase(language);
    }

    public static String getLanguage(Bundle bundle) {
        return bundle.getString("language");
    }

    public static String getLabel(String pushId) {
        return TextUtils.isEmpty(pushId) ? "" : pushLabels.get(pushId);
    }

    public static String getType(Bundle bundle) {
        return bundle.getString("type");
    }

    public static String getTitle(Bundle bundle) {
        return bundle.getString("title");
    }

    public static String getImageUrl(Bundle bundle) {
        return bundle.getString("img_url");
    }

    public static boolean isPreview(Bundle bundle) {
        String preview = bundle.getString("preview");
        // Only the exact string "1" counts, so "true" and "01" do not.
        return !TextUtils.isEmpty(preview) && "1".equals(preview);
    }

    public static boolean isPopUp(Bundle bundle) {
        Object flag = bundle.get("pop_up");
        if (flag == null) {
            return false;
        } else {
            // Works whether pop_up is stored as a boolean or as the string "true", since both
            // print as "true".
            return "true".equals(flag.toString());
        }
    }

    public static boolean isCachedMsg(Bundle bundle) {
        // Only a boolean entry can be true, and a missing key gives false.
        return bundle.getBoolean("cached_msg");
    }
}
