package com.belvalin.res;

/** Notification small icons: {@code icon_21} is the white silhouette for API 21+. */
public class NotificationResources {

    public static final class NotificationIcons {
        public static final int icon = R.drawable.icon;
        public static final int icon_21 = R.drawable.icon_21;
    }
}
