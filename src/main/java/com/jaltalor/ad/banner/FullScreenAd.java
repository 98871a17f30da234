/*
 * Wraps a VideoInterstitialAd loader as a FULL_SCREEN BaseAd step: start loads it, and the loader
 * is shown once its step listener reports ready. Ad callbacks become eventHub notifications: ready
 * and failed pass straight through, a load counts as a SUCCESS step, an error as finished, and a
 * close as closed. A null loader makes start report SKIPPED at once, and onRelease posts the
 * loader's release to the main thread.
 */
package com.jaltalor.ad.banner;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.AdSlot;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.VideoInterstitialAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

public class FullScreenAd extends BaseAd {

    private final VideoInterstitialAd loader;

    public FullScreenAd(VideoInterstitialAd loader, AdSlot callback, int delaySeconds, boolean isUserTimeoutReached) {
        super(AdType.FULL_SCREEN, delaySeconds, isUserTimeoutReached);
        this.loader = loader;
        if (this.loader != null) {
            this.loader.setAdDelegate(callback);
        }
    }

    public FullScreenAd(VideoInterstitialAd loader, AdSlot callback) {
        // Defaults to a delay of -1 and a user-timeout flag of false.
        this(loader, callback, -1, false);
    }

    /**
     * Attached only from onStepReady, which follows start's non-null check, so these callbacks
     * dereference the loader without checking it.
     */
    final private AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String loader) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + loader);
            eventHub.notifyReady(FullScreenAd.this);
        }

        @Override
        public void onFailed(String loader) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + loader);
            eventHub.notifyFailed(FullScreenAd.this);
        }

        @Override
        public void onShown(String loader) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + loader);
        }

        @Override
        public void onLoaded(String loader) {
            LogUtils.warn(adTag + StringDecoder.decode(new byte[]{}, "") + loader);
            // The loader is released before SUCCESS is reported, so the step ends with the loader
            // already freed.
            FullScreenAd.this.loader.release();
            eventHub.notifyStep(FullScreenAd.this, BaseAd.StepResult.SUCCESS);
        }

        @Override
        public void onError(String loader) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + loader);
            FullScreenAd.this.loader.release();
            eventHub.notifyFinished(FullScreenAd.this);
        }

        @Override
        public void onClosed(String loader) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + loader);
            eventHub.notifyClosed(FullScreenAd.this);
            // Close does not release the loader here, unlike onLoaded and onError. It only opens
            // the main activity while the loader still reports ready.
            if (FullScreenAd.this.loader.isReady()) {
                AppLifecycle.mainActivity(false);
            }
        }
    };

    @Override
    public void start() {
        if (loader == null) {
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
            return;
        }
        // The step listener has to be set before load so that the ready or failed outcome of
        // loading reaches it.
        this.loader.setStepListener(stepListener);
        this.loader.load();
    }

    final private AdBase.AdStepListener stepListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String loader) {
            FullScreenAd.this.loader.setAdListener(FullScreenAd.this.listener);
            FullScreenAd.this.loader.show();
        }

        @Override
        public void onStepFailed(String loader) {
            // A failed load ends the step as FAILED without releasing the loader.
            eventHub.notifyStep(FullScreenAd.this, BaseAd.StepResult.FAILED);
        }
    };

    @Override
    public void onRelease() {
        if (loader != null) {
            TaskExecutor.runOnMain(loader::release);
        }
    }
}
