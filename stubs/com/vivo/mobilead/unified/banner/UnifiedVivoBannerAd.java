package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: a banner whose view is a light blue placeholder. */
public class UnifiedVivoBannerAd {
    private static final int COLOR = 0xFFBBDEFB;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private View view;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /** Answers onAdReady(view) then onAdShow() on the main thread, or onAdFailed. */
    public void loadAd() {
        main.post(() -> {
            VivoAdError error = AdPlaceholder.check(activity, params);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            view = AdPlaceholder.create(activity, COLOR, params.getPositionId(), "Close",
                    v -> listener.onAdClick(), v -> listener.onAdClose());
            listener.onAdReady(view);
            listener.onAdShow();
        });
    }

    /** Drops pending answers and removes the banner view from its parent. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        main.post(() -> {
            AdPlaceholder.detach(view);
            view = null;
        });
    }
}
