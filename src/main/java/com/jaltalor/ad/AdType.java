package com.jaltalor.ad;

/** The kinds of ad flows in ad/banner. */
public enum AdType {
    PRIMARY, SECONDARY, TERTIARY, INTERSTITIAL, ANALYTICS, BANNER, CHAINED, FULL_SCREEN, REWARD_VIDEO, SEQUENTIAL, SPLASH
}
