package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.FxAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the floating-view library, with the members the project calls: installs a
 * floating view by tag and keeps it over whichever activity of the app is resumed, at the given
 * position (x from the left, y from the top, kept on screen) measured from the gravity's side.
 */
public final class FloatingX {
    private static final Map<String, Control> installed = new HashMap<>();

    public static Control install(FxAppHelper helper) {
        Control control = new Control(helper);
        installed.put(helper.tag, control);
        return control;
    }

    public static boolean isInstalled(String tag) {
        return installed.containsKey(tag);
    }

    public static Control control(String tag) {
        return installed.get(tag);
    }

    /**
     * In this stub the view is placed once at each resume and never follows touch drags, unlike
     * FloatingX, whose floating view can be dragged.
     */
    public static final class Control implements Application.ActivityLifecycleCallbacks {
        private final FxAppHelper helper;
        private final View view;
        private Activity current;
        private boolean showing;

        Control(FxAppHelper helper) {
            this.helper = helper;
            view = LayoutInflater.from(helper.application).inflate(helper.layoutId, null);
            helper.application.registerActivityLifecycleCallbacks(this);
        }

        /** Shows the view over the resumed activity, or the next one that resumes. */
        public void show() {
            showing = true;
            if (current != null) {
                attach(current);
            }
        }

        /** The floating view. */
        public View getView() {
            return view;
        }

        /** Takes the view away and uninstalls its tag. */
        public void cancel() {
            showing = false;
            detach();
            helper.application.unregisterActivityLifecycleCallbacks(this);
            installed.remove(helper.tag);
        }

        private void attach(Activity activity) {
            detach();
            ViewGroup content = activity.findViewById(android.R.id.content);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            int left = Math.max(0, Math.min(helper.offsetX, width - view.getMeasuredWidth()));
            int gravity = helper.gravity.gravity;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            if ((gravity & Gravity.END) == Gravity.END) {
                params.rightMargin = width - view.getMeasuredWidth() - left;
            } else {
                params.leftMargin = left;
            }
            params.topMargin = Math.max(0, Math.min(helper.offsetY, height - view.getMeasuredHeight()));
            content.addView(view, params);
        }

        private void detach() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = activity;
            if (showing) {
                attach(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (current == activity) {
                current = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
