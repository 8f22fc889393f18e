package com.belvalin.utils.concurrent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A task queue that holds at most capacity tasks; offers beyond it are refused, so the executor's
 * rejection policy decides what happens.
 */
public class LimitedBlockingQueue extends LinkedBlockingQueue<Runnable> {

    public LimitedBlockingQueue(int capacity) {
        super(capacity);
    }
}
