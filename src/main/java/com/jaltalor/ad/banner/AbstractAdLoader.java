/*
 * Gives native express flows one shared ad field. It hands the holder to that ad at construction,
 * so the ad is shown through that holder, and it releases the ad on the main thread when the flow
 * is released. A null ad is allowed, and SimpleAdLoader then reports its step as skipped.
 */
package com.jaltalor.ad.banner;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.callback.AdRequest;
import com.jaltalor.ad.floaticon.NativeExpressAd;
import com.jaltalor.runtime.TaskExecutor;

/**
 * A flow over a native express ad, shown through an {@link AdRequest} holder.
 */
public abstract class AbstractAdLoader extends BaseAd {
    protected final NativeExpressAd ad;

    protected AbstractAdLoader(AdType type, NativeExpressAd ad, AdRequest holder, int delaySeconds, boolean cached) {
        super(type, delaySeconds, cached);
        this.ad = ad;
        if (ad != null) {
            ad.setAdHolder(holder);
        }
    }

    @Override
    public void onRelease() {
        if (ad != null) {
            // The release is handed to TaskExecutor.runOnMain rather than called inline.
            TaskExecutor.runOnMain(ad::release);
        }
    }
}
