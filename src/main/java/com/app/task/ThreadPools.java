/*
 * Holds two app-wide executors, created once through the holder class on the first getInstance
 * call. One is a single thread that runs notifications one at a time in submission order; the
 * other is a cached pool that adds threads for general work as needed and reuses idle ones.
 */
package com.app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executors.
 */
public class ThreadPools {
    private static class InstanceHolder {
        private static final ThreadPools INSTANCE = new ThreadPools();
    }

    // 通知（按顺序）
    private final ExecutorService notifyExecutor = Executors.newSingleThreadExecutor();
    // 一般后台任务
    private final ExecutorService workExecutor = Executors.newCachedThreadPool();

    private ThreadPools() {
    }

    public static ThreadPools getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Executor getNotifyExecutor() {
        return notifyExecutor;
    }

    public Executor getWorkExecutor() {
        return workExecutor;
    }
}
