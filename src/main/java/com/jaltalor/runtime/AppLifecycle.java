/*
 * init registers one set of callbacks that keep the static state: the last resumed activity held
 * weakly, the number of started and not yet stopped activities, whether any activity has ever
 * started, and when the first one was created. The foreground listeners fire only when the started
 * count rises from 0 after the first start, so the app's first launch does not count as a return.
 * onResumed runs on every resume, after current has been updated. mainActivity and
 * scheduleMainActivityLaunch reopen the launcher activity through the application context.
 */
package com.jaltalor.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the current one, whether the app is in the foreground, and the
 * listeners called when it comes back there. Also brings up the app's main activity after an ad.
 */
public final class AppLifecycle {

    /** Called when the app comes back to the foreground. */
    public interface ForegroundListener {
        void onResume();
    }

    /**
     * A copy-on-write list, so a listener can add or remove listeners while the loop in
     * onActivityStarted runs; that loop goes over the list as it was when it began.
     */
    private static final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static int startedCount = 0;
    private static boolean everStarted = false;
    private static long firstLaunchTime = -1;

    /** Tracks the app's activities; onResumed runs each time one of them resumes. */
    public static void init(Application app, Runnable onResumed) {
        // Resets the state before registering; the listener list is not cleared, and each call
        // registers another set of callbacks.
        current = new WeakReference<>(null);
        startedCount = 0;
        everStarted = false;
        firstLaunchTime = -1;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the first creation sets the time; later ones leave it as it is.
                if (firstLaunchTime < 0) {
                    firstLaunchTime = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // At first launch the count goes from 0 to 1 with everStarted false, so no
                // listener fires. Going to the background brings it back to 0, and the next start
                // takes it to 1 with everStarted true, so the listeners fire. Moving between two
                // activities never reaches 0, because Android starts the new one before it stops
                // the old one.
                startedCount++;
                if (startedCount == 1 && everStarted) {
                    for (ForegroundListener listener : listeners) {
                        listener.onResume();
                    }
                }
                // Set after the check, so the very first start is left out.
                everStarted = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Replaced on every resume, so this stays the latest resumed activity even after
                // it pauses.
                current = new WeakReference<>(activity);
                // Runs after current is set, so the callback finds the new activity through
                // getCurrentActivity.
                onResumed.run();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the current activity is the one destroyed; destroying an older
                // activity leaves current as it is.
                if (current.get() == activity) {
                    current.clear();
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }

    public static boolean hasCurrentView() {
        Activity activity = current.get();
        // A finishing activity counts as having no view.
        return activity != null && !activity.isFinishing();
    }

    public static boolean isInForeground() {
        return startedCount > 0;
    }

    public static boolean hasStartedActivities() {
        return everStarted;
    }

    /** Milliseconds since the first activity was created, 0 before that. */
    public static long getTimeSinceFirstLaunch() {
        // elapsedRealtime keeps counting during deep sleep; created at 5000 and read at 12000,
        // this gives 7000.
        return firstLaunchTime < 0 ? 0 : SystemClock.elapsedRealtime() - firstLaunchTime;
    }

    public static void addListener(ForegroundListener listener) {
        // The contains check keeps duplicates out, so a listener added twice is called once for
        // each return.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /**
     * These three event methods only write to the log.
     */
    public static void trackEvent(String event) {
        LogUtils.i("event " + event);
    }

    public static void onEvent(String event) {
        LogUtils.i("event " + event);
    }

    public static void onEventFlag(String event, boolean flag) {
        LogUtils.i("event " + event + " " + flag);
    }

    /** Brings up the app's launcher activity; clearTop drops the activities above it. */
    public static void mainActivity(boolean clearTop) {
        Context context = App.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher activity gives no intent, and nothing is started.
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0));
        LogUtils.i("launch main activity");
        context.startActivity(intent);
    }

    public static void scheduleMainActivityLaunch(boolean clearTop) {
        // Posting to the main looper lets any thread call this; the launch runs after the main
        // thread's current work.
        TaskExecutor.runOnMain(() -> mainActivity(clearTop));
    }
}
