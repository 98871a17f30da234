package com.jaltalor.ad.callback;

import android.app.Activity;

import com.jaltalor.runtime.AppLifecycle;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * Shows a reward video ad over the current activity and keeps whether its reward was earned.
 */
public class RewardAdListener {
    private boolean rewarded;

    public void postAdShow(UnifiedVivoRewardVideoAd ad) {
        Activity activity = AppLifecycle.getCurrentActivity();
        if (activity != null && ad != null) {
            ad.showAd(activity);
        }
    }

    public void onRewardVerify() {
        rewarded = true;
    }

    public boolean isReady() {
        return rewarded;
    }
}
