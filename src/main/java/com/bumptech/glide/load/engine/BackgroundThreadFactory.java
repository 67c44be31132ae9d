package com.bumptech.glide.load.engine;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of kind 1: numbered background-priority threads for the app's own executors.
 */
public final class BackgroundThreadFactory implements ThreadFactory {

    public final int kind;

    private final AtomicInteger count = new AtomicInteger();

    public BackgroundThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "app-executor-" + count.incrementAndGet());
        return thread;
    }
}
