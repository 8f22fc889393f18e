package com.belvalin.network.request.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads for the background article tasks.
 */
public class TaskExecutors {
    public static final Executor executor = Executors.newFixedThreadPool(2);
}
