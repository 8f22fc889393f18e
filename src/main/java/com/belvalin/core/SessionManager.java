package com.belvalin.core;

/**
 * Remembers whether the Me tab shows an unread badge, so that a count of zero still reaches it to
 * clear that badge.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private boolean badgeShown;

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void setBadgeShown(boolean shown) {
        badgeShown = shown;
    }

    public synchronized boolean shouldRefreshBadge() {
        return badgeShown;
    }
}
