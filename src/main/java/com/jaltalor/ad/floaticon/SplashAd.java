/*
 * Wraps the vivo unified splash SDK in the AdBase state machine. load builds a new SDK ad from
 * fixed params (muted video, 5000 fetch timeout, orientation 1). The shared listener then moves
 * state to READY, FAILED, SHOWING or SKIPPED and keeps the splash view. show proceeds only from
 * READY: it marks SHOW_PENDING and adds the view to the container on the main thread, and onAdShow
 * later hands the same view to showView. Skip and time-over both end in handleClose, and release
 * tears down the container, the view and the SDK ad once.
 */
package com.jaltalor.ad.floaticon;

import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.callback.ViewAdContainer;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashAd extends AdBase {
    private ViewAdContainer callback;
    private View splashView;
    private final String logTag = StringDecoder.decodeStr(new byte[]{}, "");
    private UnifiedVivoSplashAd splashAd;
    /**
     * One listener instance serves every SDK ad this object creates, and its callbacks write the
     * state inherited from AdBase.
     */
    private final UnifiedVivoSplashAdListener adListener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdReady(View view) {
            LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AnalyticsEvent.LOAD);
            // The view is stored before state becomes READY, so show never passes its check
            // without a view to attach.
            splashView = view;
            state = AdState.READY;
            requestTracker.onReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(StringDecoder.decodeStr(new byte[]{}, "") + adId + StringDecoder.decodeStr(new byte[]{}, "")
                    + state + StringDecoder.decodeStr(new byte[]{}, "") + vivoAdError);
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.FAIL, String.valueOf(vivoAdError));
            // A failure during loading goes to the tracker, while a failure after show was
            // requested becomes SKIPPED and schedules a retry. In any other state the failure is
            // only logged and reported.
            if (state == AdState.LOADING) {
                state = AdState.FAILED;
                requestTracker.onFailed(adId);
            }
            if(state == AdState.SHOW_PENDING){
                state = AdState.SKIPPED;
                scheduleRetry();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AnalyticsEvent.SHOW);
            state = AdState.SHOWING;
            // The container receives the view that was cached in onAdReady.
            callback.showView(splashView);
            eventHub.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AnalyticsEvent.CLICK);
            eventHub.onClicked(adId);
        }

        @Override
        public void onAdSkip() {
            LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AnalyticsEvent.SKIP);
            // Skip and time-over are reported with the same SKIP event and close the same way.
            SplashAd.this.handleClose();
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
            AdStateReporter.report(adId, AnalyticsEvent.SKIP);
            SplashAd.this.handleClose();
        }
    };
    private final AdParams adParams;

    /**
     * The params are built once per instance and reused by every load call.
     */
    public SplashAd(String adId) {
        super(adId);

        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPlayMute(true);
        builder.setFetchTimeout(5000);
        builder.setSplashOrientation(1);
        adParams = builder.build();
    }

    public void setCallback(ViewAdContainer callback){
        // A null argument is ignored and the current container is kept, so only release clears it.
        if(callback!=null){
            this.callback = callback;
        }
    }

    @Override
    public void load() {
        LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
        // Loading starts only from IDLE, so calls made while loading, ready, failed or released do
        // nothing.
        if(state!=AdState.IDLE){
            return;
        }
        requestTracker.onLoadStart(adId);
        state = AdState.LOADING;
        // The SDK ad is created against whatever activity is current at load time.
        splashAd = new UnifiedVivoSplashAd(AppLifecycle.getCurrentActivity(), adListener, adParams);
        splashAd.loadAd();
        requestTracker.onLoadRequested(adId);
    }

    public void show() {
        LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + state + StringDecoder.decodeStr(new byte[]{}, "") + adId);
        if (state != AdState.READY) {
            return;
        }
        eventHub.onShowStart(adId);
        // SHOW_PENDING is set before posting, so a failure that arrives before the view is shown
        // takes the SKIPPED and retry path.
        state = AdState.SHOW_PENDING;
        // the splash view is attached on the main thread
        TaskExecutor.runOnMain(this::attachView);
        // This fires right after posting, possibly before attachView has run on the main thread.
        eventHub.onShowEnd(adId);
    }

    private void attachView(){
        if (callback != null) {
            callback.addView(splashView);
        }
    }

    @Override
    public void release() {
        LogUtils.d(StringDecoder.decodeStr(new byte[]{}, "") + adId);
        // A repeated release returns early, so the container is reset and the SDK ad destroyed
        // only once.
        if(state==AdState.RELEASED){
            return;
        }
        state = AdState.RELEASED;
        if(callback!=null){
            callback.reset();
            callback = null;
        }
        splashView = null;
        if(splashAd!=null){
            splashAd.destroy();
            splashAd = null;
        }
    }
}
