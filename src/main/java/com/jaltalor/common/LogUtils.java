/*
 * Each method writes under the one tag, and the aliases come down to five levels: verbose to v,
 * debug and logDebug to d, info, log, logInfo and notice to i, warn to w, and error and logError
 * to e. logException goes to e(Throwable).
 */
package com.jaltalor.common;

import android.util.Log;

/**
 * Log output of the ad layer, onto android.util.Log. The files call it under several names.
 */
public final class LogUtils {
    private static final String TAG = "jaltalor";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The message is the throwable's toString and the stack trace is logged with it.
     */
    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void verbose(String msg) {
        v(msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void log(String msg) {
        i(msg);
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void notice(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    public static void logException(Throwable t) {
        e(t);
    }
}
