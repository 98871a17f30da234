/*
 * Wraps a NativeExpressAd as an ANALYTICS-type loader that reports what happens to it to the
 * shared eventHub and to SlsLogReporter. start() installs a step listener and calls load(). When
 * the step is ready, the main ad listener is installed and the ad view is attached. From then on,
 * ad callbacks become hub notifications (ready, failed, step result, finished) and AD_SHOW
 * analytics results. A null ad goes straight to a SKIPPED step, while the load and error callbacks
 * release the ad before notifying the hub.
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
import com.jaltalor.runtime.AppLifecycle;

public class AnalyticsAdLoader extends AbstractAdLoader {
    /**
     * Passes the ad and callback up with type ANALYTICS; the shorter constructors supply -1 for
     * delaySeconds and false for canReuse.
     */
    public AnalyticsAdLoader(NativeExpressAd ad, AdRequest callback, int delaySeconds, boolean canReuse) {
        super(AdType.ANALYTICS, ad, callback, delaySeconds, canReuse);
    }

    public AnalyticsAdLoader(NativeExpressAd ad, AdRequest callback, boolean canReuse) {
        this(ad, callback, -1, canReuse);
    }

    public AnalyticsAdLoader(NativeExpressAd ad, AdRequest callback) {
        this(ad, callback, false);
    }

    /**
     * Receives the ad's lifecycle callbacks; it is installed in stepListener.onStepReady, so it is
     * not registered on the ad until the load step reports ready.
     */
    private final AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyReady(AnalyticsAdLoader.this);
        }

        @Override
        public void onFailed(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyFailed(AnalyticsAdLoader.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.SUCCESS);
        }

        @Override
        public void onLoaded(String tag) {
            LogUtils.w(AnalyticsAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            // onLoaded is recorded as an AD_SHOW FAILURE, yet after releasing the ad the chain is
            // advanced with a SUCCESS step.
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.FAILURE);
            ad.release();
            eventHub.notifyStep(AnalyticsAdLoader.this, BaseAd.StepResult.SUCCESS);
        }

        @Override
        public void onError(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            ad.release();
            eventHub.notifyFinished(AnalyticsAdLoader.this);
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.i(AnalyticsAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            // Records the close as CANCEL and releases through onRelease. If the ad still reports
            // ready, it schedules a main activity launch with true, then tells the hub this loader
            // is finished.
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.CANCEL);
            onRelease();
            if (ad.isReady())
                AppLifecycle.scheduleMainActivityLaunch(true);
            eventHub.notifyFinished(AnalyticsAdLoader.this);
        }
    };

    private final AdBase.AdStepListener stepListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String tag) {
            // Set the listener first so it is in place when the attached view starts producing
            // callbacks.
            ad.setAdListener(listener);
            ad.attachView();
        }

        @Override
        public void onStepFailed(String tag) {
            eventHub.notifyStep(AnalyticsAdLoader.this, BaseAd.StepResult.FAILED);
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            // A missing ad is logged as an AD_SHOW FAILURE and the step is reported SKIPPED
            // instead of loading anything.
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.FAILURE);
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
        } else {
            // The step listener must be registered before load() so the load outcome reaches it.
            ad.setStepListener(stepListener);
            ad.load();
        }
    }
}
