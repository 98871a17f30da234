/*
 * Serves a coloured view built on the device after only a position-id check, and a video ad only
 * reports onVideoStart, unlike the vivo SDK, which fetches the ad from its servers and plays real
 * video.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** Stand-in for the vivo ad SDK: the presenter that loads and shows an interstitial (light purple placeholder). */
public class a extends InterstitialPresenter {
    private static final int COLOR = 0xFFE1BEE7;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private MediaListener mediaListener;

    a(AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(listener);
        this.params = params;
    }

    void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    void load() {
        main.post(() -> {
            VivoAdError error = AdPlaceholder.check(params);
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdReady();
            }
        });
    }

    void show(Activity activity, boolean video) {
        main.post(() -> {
            VivoAdError error = AdPlaceholder.check(activity, params);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            View view = AdPlaceholder.create(activity, COLOR, params.getPositionId(), "Close",
                    v -> listener.onAdClick(), b -> {
                        AdPlaceholder.detach((View) b.getParent());
                        listener.onAdClose();
                    });
            AdPlaceholder.addToContent(activity, view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            listener.onAdShow();
            if (video && mediaListener != null) {
                mediaListener.onVideoStart();
            }
        });
    }
}
