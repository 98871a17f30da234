package com.jaltalor.ad.callback;

import android.app.Activity;

import com.jaltalor.runtime.AppLifecycle;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Shows an interstitial ad over the current activity for its wrapper and keeps whether it got on screen.
 * Without an activity it hands the ad back to the wrapper to be released.
 */
public abstract class InterstitialAdListener {
    private AdEventHub.Callback callback;
    private boolean shown;

    public void setCallback(AdEventHub.Callback callback) {
        this.callback = callback;
    }

    public boolean isReady() {
        return shown;
    }

    public void postAdShow(UnifiedVivoInterstitialAd ad) {
        Activity activity = AppLifecycle.getCurrentActivity();
        if (activity != null) {
            show(activity, ad);
        } else if (callback != null) {
            callback.onRelease();
        }
    }

    protected abstract void show(Activity activity, UnifiedVivoInterstitialAd ad);

    public void onAdLoaded(UnifiedVivoInterstitialAd ad) {
        shown = true;
    }

    public void onAdClosed() {
        shown = false;
    }
}
