package com.belvalin.receiver.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.belvalin.beans.AppInfo;
import com.belvalin.utils.ApkDownloadManager;

import java.io.File;

/**
 * Action com.install.apk, extra app_info: installs the app, downloading it first when needed.
 */
public class InstallApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo appInfo = intent.getParcelableExtra("app_info");
        ApkDownloadManager.getInstance().download(context, appInfo);
    }

    /** Opens the package installer for the APK (shared through the app's FileProvider). */
    public static void openInstaller(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".apk", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
