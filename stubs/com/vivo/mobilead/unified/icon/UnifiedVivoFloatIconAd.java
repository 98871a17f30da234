package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: a floating icon that is a 60dp light yellow placeholder. */
public class UnifiedVivoFloatIconAd {
    private static final int COLOR = 0xFFFFF59D;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View view;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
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

    /** On the main thread, adds the icon at the activity content's end edge and answers onAdShow(). */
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
                        listener.onAdClose();
                    });
            int size = AdPlaceholder.dp(activity, 60);
            AdPlaceholder.addToContent(activity, view, size, size, Gravity.END | Gravity.CENTER_VERTICAL);
            listener.onAdShow();
        });
    }

    /** Drops pending answers and removes the icon. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        main.post(() -> {
            AdPlaceholder.detach(view);
            view = null;
        });
    }
}
