package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** Stand-in for the vivo ad SDK: an interstitial (plain or video) shown full screen by its presenter. */
public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final a presenter;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.presenter = new a(params, listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        presenter.setMediaListener(mediaListener);
    }

    /** Answers onAdReady() on the main thread, or onAdFailed. */
    public void loadAd() {
        presenter.load();
    }

    /** Answers onAdReady() on the main thread, or onAdFailed. */
    public void loadVideoAd() {
        presenter.load();
    }

    /** Shows the placeholder full screen in the activity given to the constructor. */
    public void showAd() {
        presenter.show(activity, false);
    }

    /** Shows the placeholder full screen in the given activity and starts the "video". */
    public void showVideoAd(Activity activity) {
        presenter.show(activity, true);
    }
}
