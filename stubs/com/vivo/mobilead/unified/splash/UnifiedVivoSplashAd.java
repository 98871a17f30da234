/*
 * Builds the splash view on the device after only a position-id and activity check, unlike the
 * vivo SDK, which fetches the splash ad from its servers before answering onAdReady.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: a splash whose view is a light orange placeholder that runs 5 seconds. */
public class UnifiedVivoSplashAd {
    private static final int COLOR = 0xFFFFE0B2;
    private static final long SHOW_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private final Runnable timeOver;
    private View view;
    private boolean shown;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
        this.timeOver = listener::onAdTimeOver;
    }

    /** Answers onAdReady(view) on the main thread, or onAdFailed. */
    public void loadAd() {
        main.post(() -> {
            VivoAdError error = AdPlaceholder.check(activity, params);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            view = AdPlaceholder.create(activity, COLOR, params.getPositionId(), "Skip",
                    v -> listener.onAdClick(), v -> {
                        main.removeCallbacks(timeOver);
                        listener.onAdSkip();
                    });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        listener.onAdShow();
                        main.postDelayed(timeOver, SHOW_MILLIS);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdReady(view);
        });
    }

    /** Cancels the timer and pending answers, and removes the splash view from its parent. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        main.post(() -> {
            AdPlaceholder.detach(view);
            view = null;
        });
    }
}
