/*
 * Wraps one SDK interstitial ad in a small state machine. load moves IDLE to LOADING and builds
 * the SDK ad with shared muted-video params, and the SDK listener then moves it to READY. show
 * hands the ad to the delegate as SHOWING, and the SDK's show callback marks it SHOWN. Failures
 * split by state into LOAD_FAILED, or SHOW_FAILED with a scheduled retry. Release, called directly
 * or through the delegate's callback, ends in DESTROYED, and later ready callbacks respect that.
 */
package com.jaltalor.ad.floaticon;

import com.StringDecoder;
import com.jaltalor.ad.callback.AdEventHub;
import com.jaltalor.ad.callback.InterstitialAdListener;
import com.jaltalor.analysis.AdActivation;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.a;

import java.lang.reflect.Field;

public abstract class InterstitialAdWrapper extends AdBase {
    /**
     * Displays the built ad and receives close notices; set only through setAdDelegate and cleared
     * on release. isReady asks it rather than checking state.
     */
    protected InterstitialAdListener adDelegate;
    private final String tag;
    /**
     * Built once in the constructor and reused for every SDK ad that load creates.
     */
    private final AdParams adParams;
    /**
     * Replaced on each load from IDLE and null until the first one, which forceCloseAd checks for.
     */
    private UnifiedVivoInterstitialAd interstitialAd;

    public InterstitialAdWrapper(String adId, String tag) {
        super(adId);
        this.tag = tag;
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPlayMute(true);
        adParams = builder.build();
    }

    public void setAdDelegate(InterstitialAdListener delegate) {
        // A null delegate is ignored and any earlier one stays. Otherwise it gets
        // delegateCallback, so its release notice reaches onDelegateRelease.
        if (delegate != null) {
            adDelegate = delegate;
            delegate.setCallback(delegateCallback);
        }
    }

    @Override
    public boolean isReady() {
        return adDelegate != null && adDelegate.isReady();
    }

    @Override
    public void load() {
        LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + adId);
        // Only IDLE starts a load, so repeated calls while LOADING or in any later state do
        // nothing.
        if (state == AdState.IDLE) {
            requestTracker.onLoadStart(adId);
            state = AdState.LOADING;
            // Built against whatever activity is current at call time, with adListener receiving
            // the SDK's lifecycle callbacks.
            interstitialAd = new UnifiedVivoInterstitialAd(AppLifecycle.getCurrentActivity(), adParams, adListener);
            interstitialAd.setMediaListener(mediaListener);
            onAdCreated(interstitialAd);
            requestTracker.onLoadRequested(adId);
        }
    }

    public void show() {
        LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // Shows only from READY. SHOWING is set before the delegate posts the ad, so an onAdShow
        // that arrives during postAdShow already passes its SHOWING check.
        if (state == AdState.READY) {
            eventHub.onShowStart(adId);
            state = AdState.SHOWING;
            adDelegate.postAdShow(interstitialAd);
            eventHub.onShowEnd(adId);
        }
    }

    public void onDelegateRelease() {
        LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // Force-close runs first, while the delegate is still attached. Once the state is
        // DESTROYED, further release notices do nothing.
        if (state != AdState.DESTROYED) {
            forceCloseAd();
            release();
        }
    }

    // Reaches into the SDK's internal ad object via reflection to fire its close callback.
    private void forceCloseAd() {
        LogUtils.w(tag + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (interstitialAd == null) {
            return;
        }
        // Reads a private field of the SDK ad by name, then a field declared on the superclass of
        // the object it holds, and calls onAdClose on that listener directly. A null value or a
        // failed type check stops quietly, and any reflection error is only logged.
        try {
            Field adField = UnifiedVivoInterstitialAd.class.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            adField.setAccessible(true);
            Object adObj = adField.get(interstitialAd);
            if (adObj == null) {
                return;
            }
            LogUtils.v(tag + StringDecoder.decode(new byte[]{}, "") + adObj.getClass());
            // The superclass lookup runs only when the held object passes this type check.
            if (adObj instanceof a) {
                Class<?> superclass = adObj.getClass().getSuperclass();
                if (superclass == null) {
                    return;
                }
                Field listenerField = superclass.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
                listenerField.setAccessible(true);
                Object listenerObj = listenerField.get(adObj);
                if (listenerObj instanceof UnifiedVivoInterstitialAdListener) {
                    LogUtils.d(tag + StringDecoder.decode(new byte[]{}, ""));
                    ((UnifiedVivoInterstitialAdListener) listenerObj).onAdClose();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void release() {
        LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // Runs once. The delegate's callback is detached before onAdClosed is called, so the
        // delegate's close handling cannot loop back into onDelegateRelease through it.
        if (state != AdState.DESTROYED) {
            state = AdState.DESTROYED;
            if (adDelegate != null) {
                adDelegate.setCallback(null);
                adDelegate.onAdClosed();
                adDelegate = null;
            }
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + adId + ""
                + StringDecoder.decode(new byte[]{}, "") + placementId
                + StringDecoder.decode(new byte[]{}, "") + adType
                + StringDecoder.decode(new byte[]{}, "") + state + "";
    }

    /**
     * Routes the delegate's release notice back into this wrapper.
     */
    private final AdEventHub.Callback delegateCallback = new AdEventHub.Callback() {
        @Override
        public void onRelease() {
            onDelegateRelease();
        }
    };

    private final UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + adId);
            // A late ready after release is dropped. From any other state, including a failure
            // state, it becomes READY.
            if (state == AdState.DESTROYED) {
                return;
            }
            AdStateReporter.report(adId, AnalyticsEvent.READY);
            state = AdState.READY;
            requestTracker.onReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.e(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + error);
            // The failure is reported whatever the state. LOAD_FAILED is not SHOWING, so at most
            // one of the two branches below runs.
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.FAILED, String.valueOf(error));
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                requestTracker.onFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                scheduleRetry();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            // Only a show started by show() counts, and the delegate receives the ad through
            // onAdLoaded only at this point.
            if (state == AdState.SHOWING) {
                AdActivation.activate();
                AdStateReporter.report(adId, AnalyticsEvent.SHOWN);
                state = AdState.SHOWN;
                adDelegate.onAdLoaded(interstitialAd);
                eventHub.onShown(adId);
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            // Clicks are counted only after a confirmed show.
            if (state == AdState.SHOWN) {
                AdStateReporter.report(adId, AnalyticsEvent.CLICKED);
                eventHub.onClicked(adId);
            }
        }

        @Override
        public void onAdClose() {
            LogUtils.i(tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + closed);
            // Once the base class's closed flag is set, further close callbacks are dropped
            // without a report.
            if (closed) {
                return;
            }
            AdStateReporter.report(adId, AnalyticsEvent.CLOSED);
            handleClose();
        }
    };

    /**
     * The video callbacks only log and change no state.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoPlay() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }
    };

    /**
     * Receives each newly built SDK ad from load, with both listeners already attached and before
     * the tracker records the request.
     */
    protected abstract void onAdCreated(UnifiedVivoInterstitialAd ad);
}
