package com.belvalin.data;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.AppConfig;

/**
 * The signed-in user: its id is kept in the "account" preferences ("user_id") by the sign-in.
 */
public class UserAccount {
    private static final UserAccount INSTANCE = new UserAccount();

    public static UserAccount getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppConfig.getContext().getSharedPreferences("account", Context.MODE_PRIVATE)
                .getString("user_id", null));
    }
}
