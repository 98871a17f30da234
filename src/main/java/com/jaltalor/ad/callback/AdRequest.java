/*
 * Keeps two view references. attached is the view placed on screen, and bound is the view recorded
 * by bindView, which alone decides isReady. release takes the attached view off its parent and
 * clears both.
 */
package com.jaltalor.ad.callback;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * Holds a native express ad's view on the current activity: centred when its priority is high,
 * at the bottom when low.
 */
public class AdRequest {

    public enum Priority {
        HIGH, LOW
    }

    /**
     * With the default LOW, the view is placed at the bottom.
     */
    private Priority priority = Priority.LOW;
    private VivoNativeExpressView attached;
    private VivoNativeExpressView bound;

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void attach(VivoNativeExpressView view) {
        attached = view;
        // layoutParams is read at attach time, so setPriority takes effect only if called before
        // attach. BannerExpressAd overrides layoutParams.
        BaseAdContainer.attach(view, layoutParams());
    }

    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                priority == Priority.HIGH ? Gravity.CENTER : Gravity.BOTTOM);
    }

    public void bindView(VivoNativeExpressView view) {
        bound = view;
    }

    public boolean isReady() {
        return bound != null;
    }

    public void release() {
        // detach ignores a null view or one without a ViewGroup parent, so calling release again
        // does nothing further.
        BaseAdContainer.detach(attached);
        attached = null;
        bound = null;
    }
}
