/*
 * Wraps the SDK's reward video ad in AdBase's state machine. load runs only from IDLE and builds
 * the SDK ad against the current activity. The SDK listener then moves the state to READY, FAILED,
 * RESET or SHOWN and forwards through the request tracker or the event hub. show runs only from
 * READY and leaves the on-screen show to the holder on the main thread. The holder also records
 * the reward, and isReady reads that flag rather than the state. release works once: it sets
 * DESTROYED and destroys the SDK ad.
 */
package com.jaltalor.ad.floaticon;

import com.jaltalor.ad.callback.RewardAdListener;
import com.jaltalor.analysis.AdActivation;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Reward video ad wrapper.
 */
public class RewardVideoAd extends AdBase {

    private final AdParams adParams;
    /**
     * This default lets show and onRewardVerify work when no holder is set.
     */
    private RewardAdListener holder = new RewardAdListener();
    private UnifiedVivoRewardVideoAd rewardAd;

    private final UnifiedVivoRewardVideoAdListener adListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.i("reward ready " + adId);
            AdStateReporter.report(adId, AnalyticsEvent.READY);
            // The state is set before the tracker call, so a step listener already sees READY.
            state = AdState.READY;
            requestTracker.onReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.e("reward failed " + adId + " " + state + " " + error);
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.FAILED, String.valueOf(error));
            // A failure while LOADING ends the load through the step listener. One while SHOWING
            // moves to RESET and tells the flow through scheduleRetry. In any other state, such as
            // READY, it is only logged and reported.
            if (state == AdState.LOADING) {
                state = AdState.FAILED;
                requestTracker.onFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.RESET;
                scheduleRetry();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.i("reward shown " + adId);
            AdActivation.activate();
            AdStateReporter.report(adId, AnalyticsEvent.SHOWN);
            state = AdState.SHOWN;
            eventHub.onShown(adId);
        }

        @Override
        public void onAdClick() {
            AdStateReporter.report(adId, AnalyticsEvent.CLICKED);
            // The event hub calls the AdListener's onLoaded for a click, and the flows treat that
            // as the end.
            eventHub.onClicked(adId);
        }

        @Override
        public void onRewardVerify() {
            // This only sets the holder's flag. isReady then stays true even after release.
            holder.onRewardVerify();
        }

        @Override
        public void onAdClose() {
            AdStateReporter.report(adId, AnalyticsEvent.CLOSED);
            // handleClose sets closed and calls onClosed, but it leaves the state unchanged.
            handleClose();
        }
    };

    public RewardVideoAd(String adId) {
        super(adId);
        adParams = new AdParams.Builder(adId).setVideoPlayMute(true).build();
    }

    public void setHolder(RewardAdListener holder) {
        if (holder != null) {
            this.holder = holder;
        }
    }

    @Override
    public boolean isReady() {
        // This returns whether the reward was earned, not whether the ad got on screen as AdBase's
        // check does.
        return holder.isReady();
    }

    @Override
    public void load() {
        LogUtils.i("reward load " + adId);
        // Any later load, including one after DESTROYED, returns here, so each wrapper loads at
        // most once.
        if (state != AdState.IDLE) {
            return;
        }
        requestTracker.onLoadStart(adId);
        state = AdState.LOADING;
        rewardAd = new UnifiedVivoRewardVideoAd(AppLifecycle.getCurrentActivity(), adParams, adListener);
        rewardAd.loadAd();
        requestTracker.onLoadRequested(adId);
    }

    public void show() {
        if (state != AdState.READY) {
            return;
        }
        eventHub.onShowStart(adId);
        state = AdState.SHOWING;
        // The field is copied into a final local, so the posted task shows this SDK ad even if
        // release clears the field first.
        final UnifiedVivoRewardVideoAd ad = rewardAd;
        TaskExecutor.runOnMain(() -> holder.postAdShow(ad));
        // This fires right after posting, before the holder has shown anything, and it calls the
        // AdListener's onReady.
        eventHub.onShowEnd(adId);
    }

    @Override
    public void release() {
        // A second release returns here without touching the SDK ad.
        if (state == AdState.DESTROYED) {
            return;
        }
        state = AdState.DESTROYED;
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }
}
