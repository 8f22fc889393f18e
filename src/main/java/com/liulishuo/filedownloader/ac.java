/*
 * Holds two int constants, named for the default download notification's content and title, set
 * once in a static initializer.
 */
package com.liulishuo.filedownloader;

public final class ac {
    public static final class a_2 {
        public static final int default_filedownloader_notification_content;
        public static final int default_filedownloader_notification_title;

        static {
            default_filedownloader_notification_content = 2131624105;
            default_filedownloader_notification_title = 2131624106;
        }

    }
}
