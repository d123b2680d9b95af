package com.geetest.onelogin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's uploads (reports, token records), run in order.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * A single thread runs the uploads one at a time in the order they were submitted, so a slow
     * upload delays the ones after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the background thread. */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
