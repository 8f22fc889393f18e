/*
 * Screen and unit helpers plus connectivity queries for Android. The dp converters all funnel into
 * dp2px, the width helpers into getScreenWidth, and the network checks into getConnectedNetwork,
 * so a change to one of those reaches every alias. The only shared state is the cached status bar
 * height. initMetrics fills it eagerly, or getStatusBarHeight fills it on first use, with -1
 * meaning not read yet.
 */
package com.belvalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes, dp conversion, and the network checks that decide what a screen may show.
 */
public class DisplayUtils {

    /**
     * -1 marks the height as not yet read. A reading is never negative, since a missing resource
     * yields 0, so once read it is not looked up again.
     */
    private static int sStatusBarHeight = -1;

    /**
     * Reads the metrics that do not change while the app runs (the status bar height).
     */
    public static void initMetrics(Context context) {
        // Calling this at start-up spares the first getStatusBarHeight call the resource lookup.
        // Each call overwrites the cache with a fresh reading.
        sStatusBarHeight = readStatusBarHeight(context);
    }

    public static String readPackageName(Context context) {
        return context.getPackageName();
    }

    public static int dp2px(Context context, float dp) {
        // Scales by the display density and adds 0.5 before the int cast to round: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Both sizes come from the resources' display metrics, so they follow the current
        // orientation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * Widest image in a list card: the screen less the card's 12 dp margins on each side.
     */
    public static int getMaxImageWidth(Context context) {
        // At 1080 px wide and density 3, 24 dp is 72 px, leaving 1008 px.
        return getScreenWidth(context) - dp2px(context, 24);
    }

    public static int getStatusBarHeight(Context context) {
        // Reads on first use when initMetrics was not called first.
        if (sStatusBarHeight < 0) {
            sStatusBarHeight = readStatusBarHeight(context);
        }
        return sStatusBarHeight;
    }

    private static int readStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means the
        // platform has none, and the height is then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The theme's actionBarSize; 0 when the theme has none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The attribute holds a complex dimension value, so it is converted with the current
            // display metrics rather than read as a raw int.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token still identifies the window, so
            // the keyboard can be dismissed anyway.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for a package that is not installed, and
            // that exception is the negative answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The active network while it is connected, else null.
     */
    public static NetworkInfo getConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, as does a
        // network that is present but not yet connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectedNetwork(context) != null;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Videos play by themselves only on wifi.
     */
    public static boolean isAutoPlayNetwork(Context context) {
        return isWifiConnected(context);
    }

    /**
     * Skeleton rows stand in for a load that is under way, so they are shown only with a network.
     */
    public static boolean isPlaceholderEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The weather comes from the server, so it is fetched only with a network.
     */
    public static boolean shouldShowWeather(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When there is no telephony service, the result is an empty name.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * "wifi", "2G", "3G", "4G", or "" when offline or unknown.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getConnectedNetwork(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Other connected types, such as ethernet or bluetooth, give the empty string.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // Subtypes are grouped by generation, so HSPAP reports "3G". A mobile subtype not listed
        // here falls to the default and gives the empty string.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "";
        }
    }
}
