/*
 * Adapts an imported SplashAd fetcher into a BANNER BaseAd step. start gives the fetcher a step
 * listener and loads it, then onStepReady attaches the ad listener and shows it, and each ad
 * callback becomes an eventHub notification. A null fetcher makes start report SKIPPED at once.
 * The fetcher is released directly in onLoaded and onError, through onRelease (which posts the
 * release to the main thread) on close, or after a timed delay once shown when the delay is
 * positive.
 */
package com.jaltalor.ad.banner;

import com.StringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.ViewAdContainer;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.SplashAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

public class BannerAd extends BaseAd {

    /**
     * Resolves to com.jaltalor.ad.floaticon.SplashAd, because the single-type import takes
     * precedence over the banner package's own SplashAd class. May be null; the constructor, start
     * and onRelease check for that before using it.
     */
    private final SplashAd fetcher;

    public BannerAd(SplashAd fetcher,
                    ViewAdContainer callback,
                    int delaySeconds, boolean isUserTimeoutReached) {
        super(AdType.BANNER, delaySeconds, isUserTimeoutReached);
        this.fetcher = fetcher;
        if (this.fetcher != null) {
            this.fetcher.setCallback(callback);
        }
    }

    public BannerAd(SplashAd fetcher, ViewAdContainer callback) {
        // A delay of -1 fails the delaySeconds > 0 test in onShown, so no timed release is
        // scheduled.
        this(fetcher, callback, -1, false);
    }

    /**
     * These callbacks read BannerAd.this.fetcher without a null check. In this class the listener
     * is only attached in onStepReady, which is reached after start has found the fetcher
     * non-null.
     */
    final protected AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String fetcher) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
        }

        @Override
        public void onFailed(String fetcher) {
            LogUtils.info(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
            eventHub.notifyFailed(BannerAd.this);
        }

        @Override
        public void onShown(String fetcher) {
            LogUtils.debug(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
            // The inherited delay is used as seconds. For example, 5 releases the fetcher five
            // seconds after it is shown; zero or a negative value schedules nothing.
            if (delaySeconds > 0) {
                TaskExecutor.runOnMainDelayedSeconds(BannerAd.this.fetcher::release, delaySeconds);
            }
        }

        @Override
        public void onLoaded(String fetcher) {
            LogUtils.warn(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
            BannerAd.this.fetcher.release();
            eventHub.notifyFinished(BannerAd.this);
        }

        @Override
        public void onError(String fetcher) {
            LogUtils.debug(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
            BannerAd.this.fetcher.release();
            eventHub.notifyFinished(BannerAd.this);
        }

        @Override
        public void onClosed(String fetcher) {
            LogUtils.error(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
            eventHub.notifyClosed(BannerAd.this);
            // The release is posted to the main thread through onRelease. Listeners hear that the
            // ad closed before they hear that it finished.
            onRelease();
            eventHub.notifyFinished(BannerAd.this);
            // 广告关闭 启动应用
            if (BannerAd.this.fetcher.isReady()) {
                // Opens the main activity only if the fetcher still reports ready when this check
                // runs.
                AppLifecycle.mainActivity(false);
            }
        }
    };

    @Override
    public void start() {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        if (fetcher == null) {
            eventHub.notifyStep(this, BaseAd.StepResult.SKIPPED);
            return;
        }
        this.fetcher.setStepListener(stepListener);
        this.fetcher.load();
    }

    final private AdBase.AdStepListener stepListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String fetcher) {
            BannerAd.this.fetcher.setAdListener(BannerAd.this.listener);
            BannerAd.this.fetcher.show();
        }

        @Override
        public void onStepFailed(String fetcher) {
            LogUtils.verbose(adTag + StringDecoder.decode(new byte[]{}, "") + fetcher);
            eventHub.notifyStep(BannerAd.this, BaseAd.StepResult.FAILED);
        }
    };

    @Override
    public void onRelease() {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        if (fetcher != null) {
            TaskExecutor.runOnMain(fetcher::release);
        }
    }
}
