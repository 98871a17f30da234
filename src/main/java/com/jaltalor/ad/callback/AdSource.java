/*
 * InterstitialAdListener hands in the current activity, but this variant ignores it and uses the
 * SDK call that takes no activity.
 */
package com.jaltalor.ad.callback;

import android.app.Activity;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/** Shows a plain interstitial ad. */
public class AdSource extends InterstitialAdListener {

    @Override
    protected void show(Activity activity, UnifiedVivoInterstitialAd ad) {
        ad.showAd();
    }
}
