/*
 * All background work runs in posting order on one HandlerThread, which the static initializer
 * starts on the class's first use and which is never stopped. Delays follow Handler timing, which
 * is uptime, so they do not advance while the device is in deep sleep.
 */
package com.jaltalor.runtime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs the ad layer's work on one background thread, and its view work on the main looper.
 */
public final class TaskExecutor {
    private static final Handler worker;
    private static final Handler main = new Handler(Looper.getMainLooper());

    static {
        HandlerThread thread = new HandlerThread("TaskExecutor");
        thread.start();
        // getLooper blocks until the thread has built its looper, so worker is never made with a
        // null looper.
        worker = new Handler(thread.getLooper());
    }

    public static void post(Runnable task) {
        worker.post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        worker.postDelayed(task, delayMs);
    }

    public static void postDelayedSeconds(Runnable task, long delaySeconds) {
        // Converts seconds to milliseconds: 5 becomes 5000.
        postDelayed(task, delaySeconds * 1000L);
    }

    public static void runOnMain(Runnable task) {
        main.post(task);
    }

    public static void runOnMainDelayed(Runnable task, long delayMs) {
        main.postDelayed(task, delayMs);
    }

    public static void runOnMainDelayedSeconds(Runnable task, long delaySeconds) {
        runOnMainDelayed(task, delaySeconds * 1000L);
    }
}
