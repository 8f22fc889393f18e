/*
 * Maps a push type string, compared without case, to the singleton notifier that handles it, and
 * returns null for any type it does not match. promotion is routed only while
 * TreasureFeature.isEnabled() returns true; otherwise it also yields null.
 */
package com.belvalin.push.common.route;

import com.belvalin.core.TreasureFeature;

public class PushHandlerFactory {

    /**
     * type must not be null, and callers must handle a null result for unmatched types.
     */
    public static BasePushNotifier forType(String type) {
        if (type.equalsIgnoreCase("article")
                || type.equalsIgnoreCase("youtube")) {
            return NewsPushNotifier.getInstance();
        } else if (type.equalsIgnoreCase("download")) {
            return UpdatePushNotifier.getInstance();
        } else if (type.equalsIgnoreCase("comment")) {
            return CommentPushNotifier.getInstance();
        } else if (type.equalsIgnoreCase("topic")) {
            return TopicPushHandler.getInstance();
        } else if (type.equalsIgnoreCase("category")
                || type.equalsIgnoreCase("browser")
                || isPromotionEnabled(type)
                || type.equalsIgnoreCase("activity")
                ) {
            return DefaultPushHandler.getInstance();
        } else if (type.equalsIgnoreCase("immersion_video")) {
            return VideoPushHandler.getInstance();
        }
        return null;
    }

    private static boolean isPromotionEnabled(String type) {
        return type.equalsIgnoreCase("promotion") && TreasureFeature.isEnabled();
    }
}
