package com.belvalin.update;

import com.belvalin.beans.AppInfo;

/**
 * A screen that is told when the update check finds a newer version.
 */
public interface UpdateCheckable {
    void onNewVersion(AppInfo appInfo);
}
