/*
 * Loads splash ads one after another from DefaultCache, each wrapped in a BannerAd that reports
 * back to one shared listener, until loadsRemaining reaches zero, and then hands over to
 * AdController.loadFallbackAds. A failed load retries straight away with the next created ad. It
 * only counts as one used load after as many failures in a row as DefaultCache has IDs. Closing an
 * ad clears the remaining count, so the next callback that calls loadNext goes to the fallback.
 */
package com.jaltalor.ad.loader;

import com.StringDecoder;
import com.jaltalor.ad.AdController;
import com.jaltalor.ad.banner.BaseAd;
import com.jaltalor.ad.banner.BannerAd;
import com.jaltalor.ad.cache.DefaultCache;
import com.jaltalor.ad.callback.ViewAdContainer;
import com.jaltalor.ad.floaticon.SplashAd;
import com.jaltalor.common.LogUtils;

/**
 * Iterative ad loader that loads ads one at a time, up to a configured limit,
 * and then starts the fallback load.
 */
public class AdChainLoader {

    /**
     * Failures in a row since the last success. Example: with 3 IDs, the third failure in a row
     * resets this to 0 and uses up one load.
     */
    private int retryCount = 0;
    private int loadsRemaining;

    private final BaseAd.Listener callback = new BaseAd.Listener() {
        @Override
        public void onLoaded(BaseAd result) {
            retryCount = 0;
            loadsRemaining--;
            loadNext();
        }

        @Override
        public void onClosed(BaseAd result) {
            // No loadNext call here, so this callback starts no new load. A later onLoaded or
            // onFailed then sees a count of 0 or below and starts the fallback.
            loadsRemaining = 0;
        }

        @Override
        public void onFailed(BaseAd result, BaseAd.LoadError error) {
            LogUtils.i(StringDecoder.decode(new byte[]{},
                    "") + error
                    + StringDecoder.decode(new byte[]{}, "")
                    + retryCount);
            retryCount++;
            if (retryCount >= DefaultCache.getInstance().getIdCount()) {
                retryCount = 0;
                loadsRemaining--;
            }
            loadNext();
        }
    };

    public AdChainLoader(int limit) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + limit);
        this.loadsRemaining = limit;
    }

    public void start() {
        loadNext();
    }

    private void loadNext() {
        // A limit of 0 or less makes start() go straight to the fallback.
        if (loadsRemaining > 0) {
            SplashAd ad = (SplashAd) DefaultCache.getInstance().createNext();
            BannerAd loader = new BannerAd(ad, new ViewAdContainer());
            loader.setListener(callback);
            loader.start();
        } else {
            AdController.getInstance().loadFallbackAds();
        }
    }

}
