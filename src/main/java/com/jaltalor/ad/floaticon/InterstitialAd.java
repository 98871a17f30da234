/*
 * Plain interstitial variant: passes its ad id and a fixed label to InterstitialAdWrapper and
 * calls loadAd on the SDK ad the wrapper creates.
 */
package com.jaltalor.ad.floaticon;

import com.StringDecoder;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Interstitial ad wrapper.
 */
public class InterstitialAd extends InterstitialAdWrapper {

    public InterstitialAd(String adId) {
        super(adId, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    protected void onAdCreated(UnifiedVivoInterstitialAd ad) {
        ad.loadAd();
    }
}
