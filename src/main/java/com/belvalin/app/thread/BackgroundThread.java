package com.belvalin.app.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * A start-up worker thread; it runs below the main thread's priority.
 */
public class BackgroundThread extends Thread {
    private static final List<Thread> started = new ArrayList<>();

    public BackgroundThread() {
        super("BackgroundThread");
        setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    public void start() {
        synchronized (started) {
            started.add(this);
        }
        super.start();
    }

    /** Waits for the started threads: shutdown undoes what they set up. */
    public static void joinAll() {
        synchronized (started) {
            for (Thread t : started) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            started.clear();
        }
    }
}
