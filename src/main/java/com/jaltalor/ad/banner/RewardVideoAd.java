/*
 * Runs a NativeExpressAd as a REWARD_VIDEO step on top of AbstractAdLoader, which supplies the ad
 * field, the delay and onRelease. Unlike the load-then-show flow in the sibling ads, start
 * attaches the listener and calls attachView directly. Callbacks log AD_LOAD analytics to
 * SlsLogReporter, release the ad, and report to eventHub.
 */
package com.jaltalor.ad.banner;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.analysis.AnalysisResult;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.TaskExecutor;

public class RewardVideoAd extends AbstractAdLoader {

    public RewardVideoAd(NativeExpressAd ad,
                         AdRequest rewardListener,
                         int delaySeconds) {
        // The user-timeout flag is always false for this ad type.
        super(AdType.REWARD_VIDEO, ad, rewardListener, delaySeconds, false);
        // The request priority follows the ad's own high-priority flag. With a null ad no priority
        // is set; with a non-null ad, rewardListener must not be null.
        if (this.ad != null) {
            if (this.ad.isHighPriority()) {
                rewardListener.setPriority(AdRequest.Priority.HIGH);
            } else {
                rewardListener.setPriority(AdRequest.Priority.LOW);
            }
        }
    }

    final private AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onShown(String ad) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.SHOWN);
            // The delayed release is only scheduled, and the step is reported finished right away
            // without waiting for it.
            if (delaySeconds > 0) {
                TaskExecutor.runOnMainDelayed(RewardVideoAd.this.ad::release, delaySeconds);
            }
            eventHub.notifyFinished(RewardVideoAd.this);
        }

        @Override
        public void onLoaded(String ad) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.LOADED);
            RewardVideoAd.this.ad.release();
            eventHub.notifyStep(RewardVideoAd.this, BaseAd.StepResult.SUCCESS);
        }

        @Override
        public void onError(String ad) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            RewardVideoAd.this.ad.release();
            eventHub.notifyFinished(RewardVideoAd.this);
        }

        @Override
        public void onClosed(String ad) {
            LogUtils.debug(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.CLOSED);
            onRelease();
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            // A missing ad is logged to analytics as a load FAILURE, but the step chain is told
            // SKIPPED.
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.FAILURE);
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
            return;
        }
        ad.setAdListener(listener);
        ad.attachView();
    }
}
