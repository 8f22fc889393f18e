/*
 * Keeps the launcher icon badge in step with stored pushes. A shown push bundle is saved to a
 * PushStore, and after each save or mark-read the store is queried asynchronously. The count it
 * reports is then applied to the launcher icon through ShortcutBadger, with null treated as zero.
 */
package com.belvalin.push.common.badge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.AppInfo;
import com.belvalin.beans.comment.CommentMessage;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.data.store.PushStore;
import com.simple.database.listeners.DbListener;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class BadgeManager {

    private static volatile BadgeManager instance;

    private PushStore store = new PushStore();

    private BadgeManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the unsynchronized first read see a fully
     * built instance, and the lock is taken only while it is still null.
     */
    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared store, building a new PushStore if the field is null.
     */
    private PushStore getStore() {
        if (store == null) {
            store = new PushStore();
        }
        return store;
    }

    public void onComments(List<CommentMessage> list) {
    }

    public void onAppUpdate(AppInfo appInfo) {
    }

    public synchronized void onNewsItems(List<PushNewsItem> list) {
    }

    public final synchronized void onPushBundle(Bundle bundle) {
        getStore().save(bundle);
        // The count is re-read from the store rather than incremented, so the badge matches
        // whatever the store holds after the save.
        refreshCount(null);
    }

    /** The push was opened: it no longer counts as unread. */
    public void clear(String pushId) {
        getStore().markRead(pushId, new Runnable() {
            @Override
            public void run() {
                refreshCount(null);
            }
        });
    }

    /**
     * The argument is passed to queryCount unchanged; the badge is set only in the DbListener
     * callback, once the count is known.
     */
    public void refreshCount(String str) {
        getStore().queryCount(str, new DbListener<Integer>() {
            @Override
            public void onComplete(Integer num) {
                applyBadge(num);
            }
        });
    }

    // 把数量显示为桌面图标角标，null 时清零
    private void applyBadge(Integer num) {
        ShortcutBadger.applyCount(BelvaLinApp.getAppContext(), num != null ? num.intValue() : 0);
    }

    public void onReset() {
    }

    public void cancelPendingUpdates() {
        // Drops every callback and message posted to this instance's main-thread handler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile int badgeCount = 0;
}
