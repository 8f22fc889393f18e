package com.belvalin.dialog.usergroup;

import com.belvalin.AppConfig;

/**
 * The user's test group, kept in the app settings ("user_group"); empty when none was given.
 */
public class UserGroupHelper {
    private static final UserGroupHelper INSTANCE = new UserGroupHelper();

    public static UserGroupHelper getInstance() {
        return INSTANCE;
    }

    public String getUserGroup() {
        return AppConfig.getPrefs().getString("user_group", "");
    }
}
