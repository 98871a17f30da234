package com.jaltalor.ad.banner;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.AdSource;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.InterstitialAd;
import com.jaltalor.analysis.AnalysisEvent;
import com.jaltalor.analysis.AnalysisResult;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

public class SequentialAdLoader extends BaseAd {
    private final InterstitialAd interstitialAd;

    public SequentialAdLoader(InterstitialAd interstitialAd, AdSource source, int delaySeconds, boolean canReuse) {
        super(AdType.SEQUENTIAL, delaySeconds, canReuse);
        this.interstitialAd = interstitialAd;
        if (interstitialAd != null) interstitialAd.setSource(source);
    }

    public SequentialAdLoader(InterstitialAd interstitialAd, AdSource source) {
        this(interstitialAd, source, -1, false);
    }

    private final AdBase.AdListener loadListener = new AdBase.AdListener() {
        @Override
        public void onAdLoaded(String tag) {
            LogUtils.d(SequentialAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onLoaded(SequentialAdLoader.this);
        }

        @Override
        public void onAdFailed(String tag) {
            LogUtils.d(SequentialAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onFailed(SequentialAdLoader.this);
        }

        @Override
        public void onAdShow(String tag) {
            LogUtils.e(SequentialAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.SUCCESS);
            // Stop the ad once the configured delay has passed.
            if (delaySeconds > 0) {
                TaskExecutor.runOnMainDelayedSeconds(() -> stopAfterDelay(), delaySeconds);
            }
        }

        private void stopAfterDelay() {
            stop();
        }

        @Override
        public void onAdClose(String tag) {
            LogUtils.w(SequentialAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.FAILURE);
            interstitialAd.release();
            callback.onStatus(SequentialAdLoader.this, BaseAd.Status.SHOWN);
        }

        @Override
        public void onAdError(String tag) {
            LogUtils.d(SequentialAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            interstitialAd.release();
            callback.onShown(SequentialAdLoader.this);
        }

        @Override
        public void onAdComplete(String tag) {
            LogUtils.e(SequentialAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "")
                    + interstitialAd.isReady());
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.CANCEL);
            if (interstitialAd.isReady()) {
                interstitialAd.release();
                AppLifecycle.scheduleMainActivityLaunch(false);
            }
            callback.onClosed(SequentialAdLoader.this);
        }
    };

    @Override
    public void start() {
        if (interstitialAd == null) {
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.FAILURE);
            callback.onStatus(this, BaseAd.Status.IDLE);
        } else {
            interstitialAd.setListener(loadListener);
            interstitialAd.show();
        }
    }

    @Override
    public void stop() {
        if (interstitialAd != null)
            TaskExecutor.runOnMain(interstitialAd::release);
    }
}
