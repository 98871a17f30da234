package com.vivo.mobilead.unified.interstitial;

/** Stand-in for the vivo ad SDK: the base of an interstitial presenter; it holds the listener. */
abstract class InterstitialPresenter {
    final UnifiedVivoInterstitialAdListener listener;

    InterstitialPresenter(UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
    }
}
