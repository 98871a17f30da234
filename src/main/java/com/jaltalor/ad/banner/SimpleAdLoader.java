/*
 * Drives a pooled NativeExpressAd through a flow. start installs the listener and attaches the
 * ad's view, and the listener maps the ad's callbacks onto the dispatcher. Failure, click and
 * close each release the ad through onRelease before the flow reports its outcome.
 */
package com.jaltalor.ad.banner;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.common.LogUtils;

/**
 * Shows a pooled native express ad that is already loaded.
 */
public class SimpleAdLoader extends AbstractAdLoader {

    public SimpleAdLoader(NativeExpressAd ad, AdRequest holder, boolean cached) {
        super(AdType.PRIMARY, ad, holder, -1, cached);
    }

    public SimpleAdLoader(NativeExpressAd ad, AdRequest holder) {
        this(ad, holder, false);
    }

    private final AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onReady(String id) {
            eventHub.notifyReady(SimpleAdLoader.this);
        }

        @Override
        public void onFailed(String id) {
            LogUtils.w(adTag + id);
            // onRelease posts the release to the main thread, so it may still be pending when
            // notifyFailed runs.
            onRelease();
            eventHub.notifyFailed(SimpleAdLoader.this);
        }

        @Override
        public void onLoaded(String id) {
            // This is the click event from AdBase's event hub. It ends the flow as SUCCESS, which
            // the dispatcher delivers as onShown.
            onRelease();
            eventHub.notifyStep(SimpleAdLoader.this, StepResult.SUCCESS);
        }

        @Override
        public void onClosed(String id) {
            onRelease();
            // The listener's onClosed is called, which by default counts the flow as finished.
            eventHub.notifyClosed(SimpleAdLoader.this);
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            // A missing ad is reported as SKIPPED, and the dispatcher turns that into onFailed.
            eventHub.notifyStep(this, StepResult.SKIPPED);
            return;
        }
        ad.setAdListener(listener);
        ad.attachView();
    }
}
