package com.jaltalor.ad.callback;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.runtime.AppLifecycle;

/**
 * Puts a banner's view at the bottom of the current activity and takes it off again.
 */
public class BaseAdContainer {
    private View view;

    public void onAttach(View view) {
        this.view = view;
        attach(view, new FrameLayout.LayoutParams(ConfigUpdater.BannerState.getSpacing(),
                ConfigUpdater.BannerState.getMaxSpacing(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void release() {
        detach(view);
        view = null;
    }

    /** Adds the view over the current activity's content; false when there is no activity. */
    static boolean attach(View view, FrameLayout.LayoutParams params) {
        Activity activity = AppLifecycle.getCurrentActivity();
        if (activity == null || view == null) {
            return false;
        }
        detach(view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, params);
        return true;
    }

    static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
