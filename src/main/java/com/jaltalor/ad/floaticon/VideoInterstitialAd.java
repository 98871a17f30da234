/*
 * Video interstitial variant: the same as the plain one, except that the created SDK ad is loaded
 * through loadVideoAd rather than loadAd.
 */
package com.jaltalor.ad.floaticon;

import com.StringDecoder;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Video interstitial ad wrapper.
 */
public class VideoInterstitialAd extends InterstitialAdWrapper {

    public VideoInterstitialAd(String adId) {
        super(adId, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    protected void onAdCreated(UnifiedVivoInterstitialAd ad) {
        ad.loadVideoAd();
    }
}
