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
    private final FloatIconAd adLoader;

    public ChainedAdLoader(FloatIconAd adLoader, AdCallback callback, int delaySeconds, boolean canReuse) {
        super(AdType.CHAINED, delaySeconds, canReuse);
        this.adLoader = adLoader;
        if (adLoader != null) adLoader.setCallback(callback);
    }

    public ChainedAdLoader(FloatIconAd adLoader, AdCallback callback, int delaySeconds) {
        this(adLoader, callback, delaySeconds, false);
    }

    public ChainedAdLoader(FloatIconAd adLoader, AdCallback callback) {
        this(adLoader, callback, -1);
    }

    private final AdBase.AdListener loadListener = new AdBase.AdListener() {
        @Override
        public void onAdLoaded(String tag) {
            LogUtils.d(ChainedAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onLoaded(ChainedAdLoader.this);
        }

        @Override
        public void onAdFailed(String tag) {
            LogUtils.d(ChainedAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onFailed(ChainedAdLoader.this);
        }

        @Override
        public void onAdShow(String tag) {
            LogUtils.e(ChainedAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            // Release the ad once the configured delay has passed.
            if (delaySeconds > 0) {
                TaskExecutor.runOnMainDelayedSeconds(adLoader::release, delaySeconds);
            }
            callback.onShown(ChainedAdLoader.this);
        }

        @Override
        public void onAdClose(String tag) {
            LogUtils.w(ChainedAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            adLoader.release();
            callback.onStatus(ChainedAdLoader.this, BaseAd.Status.SHOWN);
        }

        @Override
        public void onAdError(String tag) {
            LogUtils.d(ChainedAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            adLoader.release();
        }

        @Override
        public void onAdComplete(String tag) {
            LogUtils.e(ChainedAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onClosed(ChainedAdLoader.this);
            if (adLoader.isAdReady()) AppLifecycle.scheduleMainActivityLaunch(false);
        }
    };

    private final AdBase.AdStepListener showListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String tag) {
            adLoader.setListener(loadListener);
            adLoader.showAd();
        }

        @Override
        public void onStepFailed(String tag) {
            callback.onStatus(ChainedAdLoader.this, BaseAd.Status.LOADED);
        }
    };

    @Override
    public void start() {
        if (adLoader == null) {
            callback.onStatus(this, BaseAd.Status.IDLE);
        } else {
            adLoader.setStepListener(showListener);
            adLoader.load();
        }
    }

    @Override
    public void stop() {
        if (adLoader != null)
            TaskExecutor.runOnMain(adLoader::release);
    }
}
