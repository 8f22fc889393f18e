package com.belvalin.utils.video;

import java.io.File;

/** Marks a played video file as just used, so cache clean-up by age keeps it longest. */
public class VideoFileTracker {

    public void track(File file) {
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }
}
