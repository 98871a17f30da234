package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: a rewarded video shown as a full-screen light pink placeholder. */
public class UnifiedVivoRewardVideoAd {
    private static final int COLOR = 0xFFF8BBD0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private View view;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /** Answers onAdReady() on the main thread, or onAdFailed. */
    public void loadAd() {
        main.post(() -> {
            VivoAdError error = AdPlaceholder.check(params);
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdReady();
            }
        });
    }

    /** On the main thread, adds the placeholder full screen to the activity and answers onAdShow(). */
    public void showAd(Activity activity) {
        main.post(() -> {
            VivoAdError error = AdPlaceholder.check(activity, params);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            view = AdPlaceholder.create(activity, COLOR, params.getPositionId(), "Close",
                    v -> listener.onAdClick(), b -> {
                        AdPlaceholder.detach((View) b.getParent());
                        listener.onRewardVerify();
                        listener.onAdClose();
                    });
            AdPlaceholder.addToContent(activity, view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            listener.onAdShow();
        });
    }

    /** Drops pending answers and removes the placeholder. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        main.post(() -> {
            AdPlaceholder.detach(view);
            view = null;
        });
    }
}
