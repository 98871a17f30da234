/*
 * Turns an InterstitialAd shower into a SPLASH BaseAd step: start sets the step listener and
 * loads, then onStepReady attaches the ad listener and shows. Ad callbacks go to eventHub, and
 * shown, loaded and closed events are also logged under AD_SHOW. A null shower makes start report
 * SKIPPED. Closing the ad while the shower still reports ready releases it and opens the main
 * activity. A positive delay releases it that many seconds after it is shown.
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

public class SplashAd extends BaseAd {

    /**
     * May be null. start and onRelease check for this, while the listener callbacks assume start
     * has already found it non-null.
     */
    private final InterstitialAd shower;

    public SplashAd(InterstitialAd shower,
                    AdSource fetcher,
                    int delaySeconds, boolean isUserTimeoutReached) {
        super(AdType.SPLASH, delaySeconds, isUserTimeoutReached);
        this.shower = shower;
        if (this.shower != null) {
            this.shower.setAdDelegate(fetcher);
        }
    }

    public SplashAd(InterstitialAd shower, AdSource fetcher) {
        // With the -1 delay, onShown schedules no timed release.
        this(shower, fetcher, -1, false);
    }

    final private AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String ad) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            eventHub.notifyReady(SplashAd.this);
        }

        @Override
        public void onFailed(String ad) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            eventHub.notifyFailed(SplashAd.this);
        }

        @Override
        public void onShown(String ad) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.SHOWN);
            if (delaySeconds > 0) {
                // Goes through onRelease, so the delayed call keeps its null check. For example, a
                // 3-second delay releases the shower 3 s after onShown.
                TaskExecutor.runOnMainDelayedSeconds(() -> SplashAd.this.onRelease(), delaySeconds);
            }
        }

        @Override
        public void onLoaded(String ad) {
            LogUtils.warn(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.LOADED);
            SplashAd.this.shower.release();
            // The shower is released before SUCCESS is reported, as in the other loaded handlers.
            eventHub.notifyStep(SplashAd.this, BaseAd.StepResult.SUCCESS);
        }

        @Override
        public void onError(String ad) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SplashAd.this.shower.release();
            eventHub.notifyFinished(SplashAd.this);
        }

        @Override
        public void onClosed(String ad) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + ad);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.CLOSED);
            eventHub.notifyClosed(SplashAd.this);
            // 开屏广告关闭 启动应用
            if (SplashAd.this.shower.isReady()) {
                // Release happens before the main activity is opened. If the shower is not ready,
                // neither happens and only the close is reported.
                SplashAd.this.shower.release();
                AppLifecycle.mainActivity(false);
            }
        }
    };

    @Override
    public void start() {
        if (shower == null) {
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
            return;
        }
        this.shower.setStepListener(stepListener);
        this.shower.load();
    }

    final private AdBase.AdStepListener stepListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String shower) {
            SplashAd.this.shower.setAdListener(SplashAd.this.listener);
            SplashAd.this.shower.show();
        }

        @Override
        public void onStepFailed(String shower) {
            eventHub.notifyStep(SplashAd.this, BaseAd.StepResult.FAILED);
        }
    };

    @Override
    public void onRelease() {
        // Releases directly on the calling thread, whereas BannerAd and FullScreenAd post the
        // release to the main thread.
        if (shower != null) {
            shower.release();
        }
    }
}
