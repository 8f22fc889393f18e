package com.belvalin.mvp.ui.push;

import android.content.SharedPreferences;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.PrefsUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The news ids that pushes have shown, so the same news is not pushed twice.
 */
public class PushRecord {

    /** True when the news was shown before; otherwise it is recorded as shown now. */
    public static synchronized boolean hasShown(String newsId) {
        SharedPreferences prefs = PrefsUtils.getPrefs(BelvaLinApp.getAppContext(), "push_record");
        Set<String> ids = new HashSet<>(prefs.getStringSet("shown", new HashSet<String>()));
        if (!ids.add(newsId)) {
            return true;
        }
        prefs.edit().putStringSet("shown", ids).apply();
        return false;
    }
}
