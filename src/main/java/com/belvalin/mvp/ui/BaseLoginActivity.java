package com.belvalin.mvp.ui;

import com.belvalin.facebook.User;

/**
 * Sign-in stand-in (no Facebook SDK): answers "not signed in" unless a test sets signedInUser;
 * a set user is stored as the signed-in account and handed to onUserChanged.
 */
public abstract class BaseLoginActivity extends BaseActivity {
    public static User signedInUser;

    public void loginToFacebook() {
        if (signedInUser != null) {
            getSharedPreferences("account", MODE_PRIVATE).edit().putString("user_id", signedInUser.id).apply();
            onUserChanged(signedInUser);
        }
    }

    protected void onUserChanged(User user) {
    }
}
