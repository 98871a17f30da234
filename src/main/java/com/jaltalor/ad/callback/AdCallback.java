/*
 * Shows a float icon ad on whichever activity is current when attach runs. It remembers that
 * activity so onShown can log it, and release drops the reference.
 */
package com.jaltalor.ad.callback;

import android.app.Activity;

import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;

/**
 * Puts a float icon ad over the current activity.
 */
public class AdCallback {
    private Activity host;

    public void attach(UnifiedVivoFloatIconAd ad) {
        // With no current activity the ad is not shown and host stays null.
        host = AppLifecycle.getCurrentActivity();
        if (host != null) {
            ad.showAd(host);
        }
    }

    public void onShown(UnifiedVivoFloatIconAd ad) {
        LogUtils.d("float icon shown on " + host);
    }

    public void release() {
        host = null;
    }
}
