package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltalor.ad.config.Stats;
import com.jaltalor.runtime.TaskExecutor;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Runs the main looper and TaskExecutor's background looper on, with the fake clock; -Dstart.log=true prints the log. */
public final class Loopers {

    /** The fake clock starts near 0; the app's wall-clock intervals are counted from a time after that. */
    private static final long HOUR = 3_600_000L;

    static {
        if (Boolean.getBoolean("start.log")) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println(item.tag + ": " + item.msg);
            }
            ShadowLog.stream = System.out;
        }
    }

    public static Looper worker() {
        return (Looper) field(TaskExecutor.class, "worker", Handler.class).getLooper();
    }

    /** Runs both loopers until nothing is due, then advances the clock by ms in steps of 100 ms. */
    public static void run(long ms) {
        if (now() < HOUR) {
            // A new test: the app's singletons outlive the last one, so drop the background work it left.
            field(TaskExecutor.class, "worker", Handler.class).removeCallbacksAndMessages(null);
            SystemClock.setCurrentTimeMillis(HOUR);
        }
        idle();
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        }
    }

    /** The app's wall clock: the app's classes read Robolectric's fake clock, the tests the real one. */
    public static long now() {
        return new Stats().created;
    }

    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(worker()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first text view under root whose text holds the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the button of the placeholder ad showing "Ad id" (Close or Skip), then runs the loopers. */
    public static void pressAdButton(View root, String id) {
        ViewGroup frame = (ViewGroup) findText(root, "Ad " + id).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof Button) {
                frame.getChildAt(i).performClick();
            }
        }
        run(100);
    }

    /** A private field's value; owner is the object, or the class for a static field. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name, Class<T> type) {
        try {
            return (T) find(owner, name).get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a private field, as a new process would have it: the app's singletons outlive a test here. */
    public static void set(Object owner, String name, Object value) {
        try {
            find(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
