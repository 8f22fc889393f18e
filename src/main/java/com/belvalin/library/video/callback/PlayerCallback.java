package com.belvalin.library.video.callback;

/** Player state reports: 0 idle, 1 preparing, 3 playing, 4 paused, 5 buffering, 8 ended, -1 error. */
public interface PlayerCallback {

    void onStateChanged(int state);
}
