/*
 * Each cycle creates a FloatIconAd from AdCacheFilter and runs it through a ChainedAdLoader. It
 * waits delaySec before the first load and intervalSec after each load result. The load listener
 * keeps the ad from the latest onReady in currentAd, and calls show on it when onShown fires.
 * Timers and the resume listener both go through tryLoad. It drops calls that come before 95% of
 * the interval has passed, and waits for a resume while the app is in the background.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.banner.BaseAd;
import com.jaltalor.ad.banner.ChainedAdLoader;
import com.jaltalor.ad.cache.AdCacheFilter;
import com.jaltalor.ad.callback.AdCallback;
import com.jaltalor.ad.floaticon.FloatIconAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

/**
 * Repeatedly loads a float-icon ad through a chained loader.
 *
 * <p>Waits for the initial delay, then loads again after each interval. While
 * the app is not in the foreground, the load waits for the next resume. The
 * last ready ad is shown when the loader reports it.</p>
 *
 * @see AdChainLoader
 */
public class AdReloadTask {

    private long lastLoadTime = 0;
    /**
     * Stays null until the first onReady, so an onShown before that does nothing.
     */
    private BaseAd currentAd;

    private final int delaySec;
    private final int intervalSec;

    private final AppLifecycle.ForegroundListener retryCallback = new AppLifecycle.ForegroundListener() {
        @Override
        public void onResume() {
            // Unregistering before retrying keeps the resume hook one-shot, so only one load
            // follows each background wait.
            AppLifecycle.removeListener(retryCallback);
            tryLoad();
        }
    };

    private final BaseAd.Listener loadCallback = new BaseAd.Listener() {
        @Override
        public void onShown(BaseAd result) {
            if (currentAd != null) {
                currentAd.show();
            }
        }

        @Override
        public void onReady(BaseAd result) {
            currentAd = result;
        }

        @Override
        public void onLoaded(BaseAd result) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            scheduleAfter(intervalSec);
        }

        @Override
        public void onFailed(BaseAd result, BaseAd.LoadError error) {
            LogUtils.i(StringDecoder.decode(new byte[]{},
                    "") + error);
            scheduleAfter(intervalSec);
        }
    };

    public AdReloadTask(int delaySeconds, int intervalSeconds) {
        this.delaySec = delaySeconds;
        this.intervalSec = intervalSeconds;
    }

    public void start() {
        scheduleAfter(delaySec);
    }

    private void scheduleAfter(int delay) {
        TaskExecutor.postDelayedSeconds(this::tryLoad, delay);
    }

    private void tryLoad() {
        // Example: intervalSec 15 means calls less than 14250 ms after lastLoadTime are dropped
        // without scheduling another one.
        if (!isIntervalElapsed()) {
            return;
        }

        if (!AppLifecycle.isInForeground()) {
            AppLifecycle.addListener(retryCallback);
            return;
        }

        // Recorded before the loader starts, so a late result cannot let a second load pass the
        // interval check early.
        lastLoadTime = System.currentTimeMillis();

        FloatIconAd ad = (FloatIconAd) AdCacheFilter.getInstance()
                .createNext();
        ChainedAdLoader loader = new ChainedAdLoader(ad, new AdCallback());
        loader.setListener(loadCallback);
        loader.start();
    }

    private boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastLoadTime >= intervalSec * 1000L * 0.95;
    }
}
