/*
 * Wraps one floating-icon ad from the SDK in a small state machine held in AdBase's state. load
 * moves IDLE to LOADING and creates the SDK ad, the listener advances state on ready, show,
 * failure and close, and showAd moves READY to ATTACHING and hands the ad to the callback on the
 * main thread. Each step is reported to AdStateReporter and to requestTracker or eventHub. Callers
 * run load, then showAd once ready, then release.
 */
package com.jaltalor.ad.floaticon;

import com.StringDecoder;
import com.jaltalor.ad.callback.AdCallback;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class FloatIconAd extends AdBase {
    private final String TAG = StringDecoder.decode(
            new byte[]{},
            ""
    );

    private final AdParams adParams;
    /**
     * Each SDK event acts on the outer instance's state, so its effect depends on which state the
     * ad is in when the event arrives.
     */
    private final UnifiedVivoFloatIconAdListener adListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.info(StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + adId);
            AdStateReporter.report(adId, AnalyticsEvent.READY);
            FloatIconAd.this.state = AdBase.AdState.READY;
            requestTracker.onReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.error(StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + adId + StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + FloatIconAd.this.state + StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + vivoAdError);
            AdStateReporter.reportWithExtra(adId, AnalyticsEvent.FAILED, String.valueOf(vivoAdError));
            // A failure while loading ends the request as FAILED, while a failure after showAd
            // began (ATTACHING) becomes RETRYING and schedules a retry instead; in any other state
            // the failure is only logged and reported. Both checks cannot pass for one event,
            // since the first leaves the state FAILED.
            if (FloatIconAd.this.state == AdBase.AdState.LOADING) {
                FloatIconAd.this.state = AdBase.AdState.FAILED;
                requestTracker.onFailed(adId);
            }
            if (FloatIconAd.this.state == AdBase.AdState.ATTACHING) {
                FloatIconAd.this.state = AdBase.AdState.RETRYING;
                scheduleRetry();
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.info(StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + adId);
            AdStateReporter.report(adId, AnalyticsEvent.SHOW);
            FloatIconAd.this.state = AdBase.AdState.SHOWING;
            callback.onShown(floatIconAd);
            eventHub.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + adId);
            AdStateReporter.report(adId, AnalyticsEvent.CLICK);
            eventHub.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.info(StringDecoder.decode(
                    new byte[]{},
                    ""
            ) + adId);
            AdStateReporter.report(adId, AnalyticsEvent.CLOSE);
            handleClose();
        }
    };

    private UnifiedVivoFloatIconAd floatIconAd;
    private AdCallback callback;

    public FloatIconAd(String adId) {
        super(adId);
        // Built once from the ad id and reused by every SDK ad that load creates; video playback
        // is muted.
        adParams = new AdParams.Builder(adId)
                .setVideoPlayMute(true)
                .build();
    }

    public void setCallback(AdCallback callback) {
        // A null argument is ignored, so a callback set earlier stays in place.
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public void load() {
        LogUtils.info(StringDecoder.decode(
                new byte[]{},
                ""
        ) + adId);
        // Only IDLE starts a load, so repeated calls while LOADING, READY or later do nothing and
        // never create a second SDK ad over a live one.
        if (state == AdBase.AdState.IDLE) {
            requestTracker.onLoadStart(adId);
            state = AdState.LOADING;
            // The SDK ad is bound to whichever activity is current at the moment load runs.
            floatIconAd = new UnifiedVivoFloatIconAd(
                    AppLifecycle.getCurrentActivity(),
                    adParams,
                    adListener
            );
            floatIconAd.loadAd();
            requestTracker.onLoadRequested(adId);
        }
    }

    public void showAd() {
        LogUtils.info(StringDecoder.decode(
                new byte[]{},
                ""
        ) + state + StringDecoder.decode(
                new byte[]{},
                ""
        ) + adId);
        // Accepted only after onAdReady has set READY; ATTACHING then tells onAdFailed to retry
        // rather than count a load failure.
        if (state == AdState.READY) {
            eventHub.onShowStart(adId);
            state = AdState.ATTACHING;
            // attachIcon is handed to runOnMain, so onShowEnd below marks the hand-off and not
            // necessarily the moment the icon is attached.
            TaskExecutor.runOnMain(this::attachIcon);
            eventHub.onShowEnd(adId);
        }
    }

    private void attachIcon() {
        callback.attach(floatIconAd);
    }

    @Override
    public void release() {
        LogUtils.info(StringDecoder.decode(
                new byte[]{},
                ""
        ) + adId);
        // Repeat calls do nothing once RELEASED, and both references are cleared so the callback
        // is not released and the SDK ad not destroyed twice. Nothing here returns the state to
        // IDLE, so a later load does nothing.
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            if (callback != null) {
                callback.release();
                callback = null;
            }
            if (floatIconAd != null) {
                floatIconAd.destroy();
                floatIconAd = null;
            }
        }
    }
}
