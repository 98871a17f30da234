/*
 * Wraps a native express ad in the AdBase state machine, with an AdRequest holder that decides
 * readiness and receives the view for display. load requests the ad from IDLE, and onAdReady
 * stores the express view, records three flags taken from its content, reports LOADED and moves to
 * READY. attachView then moves READY to SHOWING and binds the view to the holder on the main
 * thread, and onAdShow completes the move to SHOWN. release destroys the holder and the view and
 * leaves the ad DESTROYED.
 */
package com.jaltalor.ad.floaticon;


import com.StringDecoder;
import com.jaltalor.ad.adcheck.AdTouchHelper;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.analysis.AdActivation;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * Native Express ad wrapper.
 */
public class NativeExpressAd extends AdBase {

    private final String label = StringDecoder.decode(new byte[]{}, "");

    private final AdParams adParams;
    private AdRequest adHolder;
    private VivoNativeExpressView expressView;

    private final UnifiedVivoNativeExpressAdListener nativeListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + NativeExpressAd.this.adId);
            // A load can finish after release; the late view is destroyed at once instead of being
            // stored, and the state stays DESTROYED.
            if (state == AdState.DESTROYED) {
                view.destroy();
                return;
            }
            expressView = view;
            // The three flags are computed once from the view's content as soon as it is ready,
            // before any show.
            setKeywordFree(!AdTouchHelper.hasKeywordText(expressView));
            setPlainExpress(AdTouchHelper.isPlainExpressView(expressView));
            setContainsAdText(AdTouchHelper.containsAdText(expressView));
            String adStateInfo;
            // Chooses the extra text for the LOADED report: expired takes priority, then preload
            // combined with auto show, else the default.
            if (expired) {
                adStateInfo = StringDecoder.decode(new byte[]{}, "");
            } else if (preloadEnabled && autoShow) {
                adStateInfo = StringDecoder.decode(new byte[]{}, "");
            } else {
                adStateInfo = StringDecoder.decode(new byte[]{}, "");
            }
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.LOADED, adStateInfo);
            state = AdState.READY;
            requestTracker.onReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError errorMsg) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state
                    + StringDecoder.decode(new byte[]{}, "") + errorMsg);
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.FAILED, String.valueOf(errorMsg));
            // As with banners, a loading failure goes to the request tracker, while a failure
            // after showing began resets the state and schedules a retry.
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
        public void onAdShow(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + NativeExpressAd.this.adId);
            AdActivation.activate();
            AdStateReporter.report(adId, AnalyticsEvent.SHOW);
            adHolder.bindView(view);
            state = AdState.SHOWN;
            eventHub.onShown(adId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + NativeExpressAd.this.adId);
            AdStateReporter.report(adId, AnalyticsEvent.CLICK);
            eventHub.onClicked(adId);
        }

        @Override
        public void onAdClose(VivoNativeExpressView view) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + NativeExpressAd.this.adId);
            AdStateReporter.report(adId, AnalyticsEvent.CLOSE);
            handleClose();
        }
    };

    public NativeExpressAd(String adId) {
        super(adId);
        // A default AdRequest is created, so a holder exists from construction until release.
        this.adHolder = new AdRequest();
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPlayMute(true);
        builder.setVideoPolicy(1);
        // Express width is fixed at 360 alongside muted video and policy 1, and these params are
        // reused by every load.
        builder.setNativeExpressWidth(360);
        this.adParams = builder.build();
    }

    /**
     * A null argument is ignored and the current holder is kept.
     */
    public void setAdHolder(AdRequest holder) {
        if (holder != null) {
            this.adHolder = holder;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the holder rather than from this ad's state, so a READY ad still
        // reports false if its holder is not ready, and a released ad reports false because its
        // holder is null.
        return adHolder != null && adHolder.isReady();
    }

    @Override
    public void load() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        if (state != AdState.IDLE) {
            return;
        }
        requestTracker.onLoadStart(adId);
        state = AdState.LOADING;
        // The loader is a local; only the view delivered to onAdReady is kept, and that view is
        // the one release destroys.
        UnifiedVivoNativeExpressAd loader = new UnifiedVivoNativeExpressAd(
                AppLifecycle.getCurrentActivity(), adParams, nativeListener);
        loader.loadAd();
        requestTracker.onLoadRequested(adId);
    }

    public void attachView() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adId);
        // Only a READY ad can be attached, so calling again while SHOWING or SHOWN does nothing.
        if (state != AdState.READY) {
            return;
        }
        eventHub.onShowStart(adId);
        state = AdState.SHOWING;
        // The binding runs through TaskExecutor on the main thread, while the state has already
        // become SHOWING on the calling thread.
        TaskExecutor.runOnMain(this::bindViewToHolder);
        eventHub.onShowEnd(adId);
    }

    private void bindViewToHolder() {
        adHolder.attach(expressView);
    }

    @Override
    public void release() {
        LogUtils.w(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.DESTROYED) {
            return;
        }
        // The state is set before teardown, so an onAdReady that arrives later destroys its view
        // instead of storing it.
        state = AdState.DESTROYED;
        if (adHolder != null) {
            adHolder.release();
            adHolder = null;
        }
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + adId + "" + StringDecoder.decode(new byte[]{}, "") + autoShow
                + StringDecoder.decode(new byte[]{}, "") + preloadEnabled + StringDecoder.decode(new byte[]{}, "") + state
                + "";
    }
}
