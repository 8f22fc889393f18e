package com.belvalin.app.thread;

/**
 * A start-up worker thread; it runs below the main thread's priority.
 */
public class BackgroundThread extends Thread {

    public BackgroundThread() {
        super("BackgroundThread");
        setPriority(Thread.MIN_PRIORITY);
    }
}
