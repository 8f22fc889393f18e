/*
 * Downloads a version's package file into files/apk with FileDownloader, then passes it to
 * InstallApkReceiver.openInstaller. download() first checks for the target file. It then adds the
 * URL to the downloading set, so another call for the same URL does nothing until the completed or
 * error callback removes it through finished().
 */
package com.belvalin.utils;

import android.content.Context;

import com.belvalin.beans.AppInfo;
import com.belvalin.receiver.update.InstallApkReceiver;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads app versions (FileDownloader) into the app's files and opens the installer when done.
 */
public class ApkDownloadManager {
    private static ApkDownloadManager instance;
    private final Set<String> downloading = new HashSet<>();

    public static synchronized ApkDownloadManager getInstance() {
        if (instance == null) {
            instance = new ApkDownloadManager();
        }
        return instance;
    }

    public File getApkFile(Context context, AppInfo appInfo) {
        // The file name is appId + "_" + versionName + ".apk", for example "7_1.2.apk" under
        // files/apk. The existence check in download depends on this path.
        return new File(new File(context.getFilesDir(), "apk"), appInfo.appId + "_" + appInfo.versionName + ".apk");
    }

    public synchronized boolean isDownloading(AppInfo appInfo) {
        return downloading.contains(appInfo.downloadUrl);
    }

    /** A version already downloaded opens the installer; one being downloaded is not started twice. */
    public synchronized void download(final Context context, AppInfo appInfo) {
        final File file = getApkFile(context, appInfo);
        // A file that already exists is treated as finished and opened without downloading again.
        if (file.exists()) {
            InstallApkReceiver.openInstaller(context, file);
            return;
        }
        final String url = appInfo.downloadUrl;
        if (!downloading.add(url)) {
            return;
        }
        // Creates files/apk if it is missing, so the download has a folder to write into.
        file.getParentFile().mkdirs();
        FileDownloader.getImpl().create(url).setPath(file.getPath()).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                finished(url);
                InstallApkReceiver.openInstaller(context, file);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                finished(url);
            }
        }).start();
    }

    private synchronized void finished(String url) {
        downloading.remove(url);
    }
}
