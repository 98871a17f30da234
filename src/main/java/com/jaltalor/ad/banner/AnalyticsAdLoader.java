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
    public AnalyticsAdLoader(NativeExpressAd ad, AdRequest callback, int delaySeconds, boolean canReuse) {
        super(AdType.ANALYTICS, ad, callback, delaySeconds, canReuse);
    }

    public AnalyticsAdLoader(NativeExpressAd ad, AdRequest callback, boolean canReuse) {
        this(ad, callback, -1, canReuse);
    }

    public AnalyticsAdLoader(NativeExpressAd ad, AdRequest callback) {
        this(ad, callback, false);
    }

    private final AdBase.AdListener loadListener = new AdBase.AdListener() {
        @Override
        public void onAdLoaded(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onLoaded(AnalyticsAdLoader.this);
        }

        @Override
        public void onAdFailed(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            callback.onFailed(AnalyticsAdLoader.this);
        }

        @Override
        public void onAdShow(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.SUCCESS);
        }

        @Override
        public void onAdClose(String tag) {
            LogUtils.w(AnalyticsAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.FAILURE);
            ad.release();
            callback.onStatus(AnalyticsAdLoader.this, BaseAd.Status.SHOWN);
        }

        @Override
        public void onAdError(String tag) {
            LogUtils.d(AnalyticsAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            ad.release();
            callback.onShown(AnalyticsAdLoader.this);
        }

        @Override
        public void onAdComplete(String tag) {
            LogUtils.i(AnalyticsAdLoader.this.tag + StringDecoder.decode(new byte[]{}, "") + tag);
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.CANCEL);
            stop();
            if (ad.isAdReady())
                AppLifecycle.scheduleMainActivityLaunch(true);
            callback.onShown(AnalyticsAdLoader.this);
        }
    };

    private final AdBase.AdStepListener showListener = new AdBase.AdStepListener() {
        @Override
        public void onStepReady(String tag) {
            ad.setListener(loadListener);
            ad.attachView();
        }

        @Override
        public void onStepFailed(String tag) {
            callback.onStatus(AnalyticsAdLoader.this, BaseAd.Status.LOADED);
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            SlsLogReporter.logAsync(AnalysisEvent.AD_SHOW, AnalysisResult.FAILURE);
            callback.onStatus(this, BaseAd.Status.IDLE);
        } else {
            ad.setStepListener(showListener);
            ad.load();
        }
    }
}
