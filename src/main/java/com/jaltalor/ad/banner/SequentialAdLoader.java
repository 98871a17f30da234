/*
 * Shows an InterstitialAd directly as a SEQUENTIAL-type loader, with no separate load step:
 * start() installs the ad listener and calls show(). Callbacks map to eventHub notifications and
 * AD_LOAD analytics results: SUCCESS on show, FAILURE on onLoaded or a missing ad, and CANCEL on
 * close. A positive delaySeconds stops the ad that many seconds after it shows by routing through
 * onRelease, which posts the release to the main thread. The ad source is bound as the ad's
 * delegate at construction.
 */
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

    /**
     * The source becomes the ad's delegate only when an ad is present; a null ad makes start()
     * report SKIPPED.
     */
    public SequentialAdLoader(InterstitialAd interstitialAd, AdSource source, int delaySeconds, boolean canReuse) {
        super(AdType.SEQUENTIAL, delaySeconds, canReuse);
        this.interstitialAd = interstitialAd;
        if (interstitialAd != null) interstitialAd.setAdDelegate(source);
    }

    public SequentialAdLoader(InterstitialAd interstitialAd, AdSource source) {
        this(interstitialAd, source, -1, false);
    }

    private final AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String tag) {
            LogUtils.d(SequentialAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyReady(SequentialAdLoader.this);
        }

        @Override
        public void onFailed(String tag) {
            LogUtils.d(SequentialAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyFailed(SequentialAdLoader.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.e(SequentialAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.SUCCESS);
            // Stop the ad once the configured delay has passed.
            if (delaySeconds > 0) {
                TaskExecutor.runOnMainDelayedSeconds(() -> stopAfterDelay(), delaySeconds);
            }
        }

        // Shares the release path of onRelease, so the delayed stop also passes the null check and
        // is posted to the main thread.
        private void stopAfterDelay() {
            onRelease();
        }

        @Override
        public void onLoaded(String tag) {
            LogUtils.w(SequentialAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            // Logged as an AD_LOAD FAILURE, yet the ad is released and the step reported SUCCESS.
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.FAILURE);
            interstitialAd.release();
            eventHub.notifyStep(SequentialAdLoader.this, BaseAd.StepResult.SUCCESS);
        }

        @Override
        public void onError(String tag) {
            LogUtils.d(SequentialAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            interstitialAd.release();
            eventHub.notifyFinished(SequentialAdLoader.this);
        }

        @Override
        public void onClosed(String tag) {
            // The log line appends whether the ad still reports ready at close time.
            LogUtils.e(SequentialAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "")
                    + interstitialAd.isReady());
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.CANCEL);
            // Only an ad that is still ready is released here and followed by a main activity
            // launch with false; the hub is notified of the close either way.
            if (interstitialAd.isReady()) {
                interstitialAd.release();
                AppLifecycle.scheduleMainActivityLaunch(false);
            }
            eventHub.notifyClosed(SequentialAdLoader.this);
        }
    };

    @Override
    public void start() {
        if (interstitialAd == null) {
            SlsLogReporter.logAsync(AnalysisEvent.AD_LOAD, AnalysisResult.FAILURE);
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
        } else {
            // No step listener stands between start and display, so the listener must be set
            // before show() to receive the show callbacks.
            interstitialAd.setAdListener(listener);
            interstitialAd.show();
        }
    }

    @Override
    public void onRelease() {
        if (interstitialAd != null)
            TaskExecutor.runOnMain(interstitialAd::release);
    }
}
