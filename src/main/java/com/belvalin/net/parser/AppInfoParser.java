package com.belvalin.net.parser;

import com.belvalin.beans.AppInfo;

import org.json.JSONObject;

/**
 * The app version of an update push: {app_id, version_name, download_url}.
 */
public class AppInfoParser {

    public AppInfo parse(JSONObject json) {
        AppInfo info = new AppInfo();
        info.appId = json.optString("app_id");
        info.versionName = json.optString("version_name");
        info.downloadUrl = json.optString("download_url");
        return info;
    }
}
