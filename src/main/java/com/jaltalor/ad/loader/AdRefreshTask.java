/*
 * Takes an ad from NarrowRule and loads it through a RewardVideoAd on the main thread, first after
 * delaySec and then again intervalSec after each load result. Timers and the resume listener both
 * end up in tryLoad. It drops a call when less than 95% of the interval has passed since the last
 * request. While the app is in the background, it waits for the next resume instead of scheduling
 * a timer.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.banner.BaseAd;
import com.jaltalor.ad.banner.RewardVideoAd;
import com.jaltalor.ad.cache.NarrowRule;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.callback.BannerExpressAd;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Repeatedly loads a native-express ad.
 *
 * <p>
 * Waits for the initial delay, then loads again after each interval. While
 * the app is not in the foreground, the load waits for the next resume.
 * </p>
 */
public class AdRefreshTask {
    /**
     * Starts at 0 so the first tryLoad always passes the interval check.
     */
    private long lastRequestTime = 0;

    private final int delaySec;
    private final int intervalSec;

    private final AppLifecycle.ForegroundListener reloadCallback = new AppLifecycle.ForegroundListener() {
        @Override
        public void onResume() {
            // Removing the listener first makes it fire once, so several resumes in a row cannot
            // start duplicate loads.
            AppLifecycle.removeListener(reloadCallback);
            tryLoad();
        }
    };

    private final BaseAd.Listener loadListener = new BaseAd.Listener() {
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

    public AdRefreshTask(int delaySeconds, int intervalSeconds) {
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
        // Drops a call that comes too soon after the last request. Example: intervalSec 20 needs
        // at least 19000 ms since lastRequestTime. A dropped call schedules nothing further.
        if (!isIntervalElapsed()) {
            return;
        }

        if (!AppLifecycle.isInForeground()) {
            AppLifecycle.addListener(reloadCallback);
            return;
        }

        // Set before the ad loads, so the interval is measured from the start of the request, not
        // from its result.
        lastRequestTime = System.currentTimeMillis();

        NativeExpressAd ad = (NativeExpressAd) NarrowRule.getInstance()
                .pollAvailable();
        LogUtils.w(StringDecoder.decode(new byte[]{}, "") + ad);

        AdRequest callback = chooseAdapter(ad);
        int timeout = pickRandomTimeout();
        RewardVideoAd loader = new RewardVideoAd(ad, callback, timeout);
        loader.setListener(loadListener);
        TaskExecutor.runOnMain(loader::start);
    }

    private int pickRandomTimeout() {
        // Returns a value from 4000 up to 6999, since the upper bound of nextInt is exclusive.
        int value = ThreadLocalRandom.current().nextInt(4000, 7000);
        LogUtils.w(StringDecoder.decode(new byte[]{}, "") + value);
        return value;
    }

    private AdRequest chooseAdapter(NativeExpressAd ad) {
        // A null ad or a valid ad gets an AdRequest. Only a non-null ad that is not valid gets a
        // BannerExpressAd.
        if (ad == null || ad.isValid()) {
            return new AdRequest();
        }
        return new BannerExpressAd();
    }

    private boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastRequestTime >= intervalSec * 1000L * 0.95;
    }
}
