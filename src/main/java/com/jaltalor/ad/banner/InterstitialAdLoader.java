/*
 * Drives one pooled RewardVideoAd through a flow. start installs the listener and asks the ad to
 * show, and the listener turns the ad's callbacks into dispatcher events. Failure, click and close
 * each destroy the ad before the flow reports. On close, the reward flag decides whether the main
 * activity launch is scheduled.
 */
package com.jaltalor.ad.banner;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.RewardAdListener;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.RewardVideoAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

/**
 * Shows a pooled reward video ad that is already loaded; once its reward is earned and it closes,
 * the app goes on to its main activity.
 */
public class InterstitialAdLoader extends BaseAd {
    private final RewardVideoAd ad;

    public InterstitialAdLoader(RewardVideoAd ad, RewardAdListener holder, boolean cached) {
        super(AdType.INTERSTITIAL, -1, cached);
        this.ad = ad;
        if (ad != null) {
            // RewardVideoAd ignores a null holder and keeps its own default one.
            ad.setHolder(holder);
        }
    }

    public InterstitialAdLoader(RewardVideoAd ad, RewardAdListener holder) {
        this(ad, holder, false);
    }

    private final AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String id) {
            eventHub.notifyReady(InterstitialAdLoader.this);
        }

        @Override
        public void onFailed(String id) {
            LogUtils.w(adTag + id);
            // release moves the ad to DESTROYED, so nothing more comes from this wrapper.
            ad.release();
            eventHub.notifyFailed(InterstitialAdLoader.this);
        }

        @Override
        public void onLoaded(String id) {
            // AdBase's event hub calls onLoaded for a click, so a click ends the flow as SUCCESS,
            // which the dispatcher delivers as onShown.
            ad.release();
            eventHub.notifyStep(InterstitialAdLoader.this, StepResult.SUCCESS);
        }

        @Override
        public void onClosed(String id) {
            // RewardVideoAd.isReady returns the holder's reward flag, so this is true only after
            // onRewardVerify. The close is reported first, and the launch follows.
            boolean rewarded = ad.isReady();
            ad.release();
            eventHub.notifyClosed(InterstitialAdLoader.this);
            if (rewarded) {
                AppLifecycle.scheduleMainActivityLaunch(false);
            }
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            // With no pooled ad the flow ends as SKIPPED, which the dispatcher delivers as
            // onFailed with that reason.
            eventHub.notifyStep(this, StepResult.SKIPPED);
            return;
        }
        ad.setAdListener(listener);
        // RewardVideoAd.show only acts when the ad's state is READY; otherwise it returns without
        // calling the listener.
        ad.show();
    }

    @Override
    public void onRelease() {
        if (ad != null) {
            TaskExecutor.runOnMain(ad::release);
        }
    }
}
