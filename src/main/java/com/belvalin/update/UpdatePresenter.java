package com.belvalin.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belvalin.beans.AppInfo;

/**
 * Compares an offered version with the installed one and tells the screen of a newer one.
 */
public class UpdatePresenter {
    private UpdateCheckable view;

    public void attach(Context context, UpdateCheckable view) {
        this.view = view;
    }

    public static boolean isNewVersion(Context context, AppInfo appInfo) {
        String current = null;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return compareVersions(appInfo.versionName, current) > 0;
    }

    /** Dotted versions compared part by part as numbers ("1.10" > "1.9"); a missing part is 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The screen is told of the version; the download is started apart (DownloadApkReceiver). */
    public void updateApplication(AppInfo appInfo) {
        if (view != null) {
            view.onNewVersion(appInfo);
        }
    }
}
