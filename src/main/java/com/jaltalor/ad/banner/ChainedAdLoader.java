/*
 * Drives a FloatIconAd through load and show steps as a CHAINED-type loader, forwarding outcomes
 * to the eventHub. start() registers a step listener and loads; when the step is ready, the ad
 * listener is installed and showAd() is called. On show, the loader reports finished at once and,
 * if delaySeconds is positive, schedules the ad's release on the main thread after that many
 * seconds. Closing notifies the hub and may schedule a main activity launch, while the load and
 * error callbacks release the ad themselves.
 */
package com.jaltalor.ad.banner;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.AdCallback;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.FloatIconAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

public class ChainedAdLoader extends BaseAd {
    /**
     * May be null; start() and onRelease() check for that, but the listener callbacks do not,
     * because they are only registered on a non-null ad.
     */
    private final FloatIconAd adLoader;

    /**
     * The callback is handed to the ad only when the ad exists; otherwise it goes nowhere and
     * start() reports SKIPPED.
     */
    public ChainedAdLoader(FloatIconAd adLoader, AdCallback callback, int delaySeconds, boolean canReuse) {
        super(AdType.CHAINED, delaySeconds, canReuse);
        this.adLoader = adLoader;
        if (adLoader != null) adLoader.setCallback(callback);
    }

    public ChainedAdLoader(FloatIconAd adLoader, AdCallback callback, int delaySeconds) {
        this(adLoader, callback, delaySeconds, false);
    }

    /**
     * Uses -1 as delaySeconds, which fails the positive check in onShown so no delayed release is
     * scheduled, and false for canReuse.
     */
    public ChainedAdLoader(FloatIconAd adLoader, AdCallback callback) {
        this(adLoader, callback, -1);
    }

    private final AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String tag) {
            LogUtils.d(ChainedAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyReady(ChainedAdLoader.this);
        }

        @Override
        public void onFailed(String tag) {
            LogUtils.d(ChainedAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyFailed(ChainedAdLoader.this);
        }

        @Override
        public void onShown(String tag) {
            LogUtils.e(ChainedAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            // Release the ad once the configured delay has passed.
            if (delaySeconds > 0) {
                // For example, a delaySeconds of 5 posts release five seconds after the ad shows;
                // with -1 or 0, nothing is scheduled here.
                TaskExecutor.runOnMainDelayedSeconds(adLoader::release, delaySeconds);
            }
            // Finished is reported right after showing, without waiting for the delayed release or
            // the close.
            eventHub.notifyFinished(ChainedAdLoader.this);
        }

        @Override
        public void onLoaded(String tag) {
            LogUtils.w(ChainedAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            adLoader.release();
            eventHub.notifyStep(ChainedAdLoader.this, BaseAd.StepResult.SUCCESS);
        }

        @Override
        public void onError(String tag) {
            LogUtils.d(ChainedAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            adLoader.release();
            eventHub.notifyFinished(ChainedAdLoader.this);
        }

        @Override
        public void onClosed(String tag) {
            LogUtils.e(ChainedAdLoader.this.adTag + StringDecoder.decode(new byte[]{}, "") + tag);
            eventHub.notifyClosed(ChainedAdLoader.this);
            // The hub hears of the close first; the launch, with false, is scheduled only when the
            // ad still reports ready.
            if (adLoader.isReady()) AppLifecycle.scheduleMainActivityLaunch(false);
        }
    };

    private final AdBase.AdStepListener stepListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String tag) {
            // Installing the listener before showAd() means the show callbacks have a receiver.
            adLoader.setAdListener(listener);
            adLoader.showAd();
        }

        @Override
        public void onStepFailed(String tag) {
            eventHub.notifyStep(ChainedAdLoader.this, BaseAd.StepResult.FAILED);
        }
    };

    @Override
    public void start() {
        if (adLoader == null) {
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
        } else {
            adLoader.setStepListener(stepListener);
            adLoader.load();
        }
    }

    @Override
    public void onRelease() {
        // Release is posted through TaskExecutor.runOnMain; the null guard covers loaders built
        // without an ad.
        if (adLoader != null)
            TaskExecutor.runOnMain(adLoader::release);
    }
}
