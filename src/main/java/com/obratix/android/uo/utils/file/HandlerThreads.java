/*
 * Keeps one looper thread per integer id, made on first request and never removed, and lets a
 * caller run a task there and wait for it.
 */
package com.obratix.android.uo.utils.file;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;

/**
 * Background handler threads, one for each id, started when first used.
 */
public class HandlerThreads {
    private static final SparseArray<Handler> sHandlers = new SparseArray<>();

    /**
     * Synchronized so that concurrent first requests for one id start a single thread; getLooper
     * blocks until that thread's looper is ready.
     */
    private static synchronized Handler getHandler(int id) {
        Handler handler = sHandlers.get(id);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("HandlerThreads-" + id);
            thread.start();
            handler = new Handler(thread.getLooper());
            sHandlers.put(id, handler);
        }
        return handler;
    }

    /**
     * Runs the task on that thread and returns once it has run.
     */
    public static void runOnBlocking(int id, final Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        getHandler(id).post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Counted down in finally so a throwing task still releases the waiter; the
                    // exception itself surfaces on the handler thread.
                    done.countDown();
                }
            }
        });
        try {
            // A call from the same id's thread would wait forever, because the task queues behind
            // the current one. An interrupt returns early, possibly before the task ran, and keeps
            // the flag set.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
