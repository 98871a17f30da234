/*
 * InterstitialAdListener calls show only with a non-null current activity, which this video call
 * is given.
 */
package com.jaltalor.ad.callback;

import android.app.Activity;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/** Shows a video interstitial ad. */
public class AdSlot extends InterstitialAdListener {

    @Override
    protected void show(Activity activity, UnifiedVivoInterstitialAd ad) {
        ad.showVideoAd(activity);
    }
}
