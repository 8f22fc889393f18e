// Stand-in for ExoPlayer 2.4 Util (obfuscated i.w).
package com.google.android.exoplayer2.i;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class w {

    /** getUserAgent: "name/versionName (Linux;Android release)". */
    public static String a(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
