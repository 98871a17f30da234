/*
 * Wraps a banner ad from the SDK in the shared AdBase state machine. load builds the SDK banner
 * and moves the ad from IDLE to LOADING, and the listener callbacks then move it to READY, SHOWN,
 * FAILED or RESET as the SDK reports progress. The view handed over in onAdReady is kept in
 * bannerView and passed to the container once the SDK reports the ad shown. release tears down the
 * container, the view and the SDK object once and leaves the ad DESTROYED; after that, load does
 * nothing because the state is no longer IDLE.
 */
package com.jaltalor.ad.floaticon;

import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.callback.BaseAdContainer;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Banner ad wrapper.
 */
public class BannerAd extends AdBase {

    private final String label = StringDecoder.decode(new byte[]{}, "");

    private final AdParams adParams;
    private BaseAdContainer container = new BaseAdContainer();
    private UnifiedVivoBannerAd bannerAd;
    private View bannerView;

    /**
     * SDK callbacks: each one logs with the ad id, updates the inherited state and forwards to the
     * request tracker or event hub from AdBase.
     */
    private final UnifiedVivoBannerAdListener bannerListener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdReady(View view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            bannerView = view;
            state = AdState.READY;
            requestTracker.onReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError errorMsg) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state
                    + StringDecoder.decode(new byte[]{}, "") + errorMsg);
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.FAILED, String.valueOf(errorMsg));
            // Failures are handled by phase: one during loading is reported to the request tracker
            // as FAILED, while one after showing began resets the state and schedules a retry. In
            // any other state the failure is only logged and reported.
            if (state == AdState.LOADING) {
                state = AdState.FAILED;
                requestTracker.onFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.RESET;
                scheduleRetry();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            state = AdState.SHOWN;
            // Hands the container the view saved in onAdReady, so the ready callback is what
            // supplies the view shown here.
            container.onAttach(bannerView);
            eventHub.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            eventHub.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
            handleClose();
        }
    };

    public BannerAd(String adId) {
        super(adId);
        // Muted video, video policy 1 and a 20-second refresh interval are fixed for every banner,
        // and the params are built once and reused by each load.
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPlayMute(true);
        builder.setVideoPolicy(1);
        builder.setRefreshIntervalSeconds(20);
        this.adParams = builder.build();
    }

    @Override
    public void load() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // Only an IDLE ad starts a request, so repeated calls while loading, ready, shown or after
        // release are ignored.
        if (state != AdState.IDLE) {
            return;
        }
        requestTracker.onLoadStart(adId);
        state = AdState.LOADING;
        // The banner is created against whichever activity is current at the moment load runs.
        bannerAd = new UnifiedVivoBannerAd(AppLifecycle.getCurrentActivity(), adParams, bannerListener);
        bannerAd.loadAd();
        requestTracker.onLoadRequested(adId);
    }

    @Override
    public void release() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // The DESTROYED check makes a second release a no-op, and the container and SDK banner are
        // nulled so they are never released twice.
        if (state == AdState.DESTROYED) {
            return;
        }
        state = AdState.DESTROYED;
        if (container != null) {
            container.release();
            container = null;
        }
        bannerView = null;
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + adId + "" + StringDecoder.decode(new byte[]{}, "") + autoShow
                + StringDecoder.decode(new byte[]{}, "") + preloadEnabled + StringDecoder.decode(new byte[]{}, "") + state
                + "";
    }
}
