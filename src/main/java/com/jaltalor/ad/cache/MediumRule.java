/*
 * Keeps one process-wide pool of InterstitialAd objects, made by create from pool ids. Both pool
 * hooks test the same condition, the READY state.
 */
package com.jaltalor.ad.cache;

import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.InterstitialAd;

/** 插屏广告池（cp）：保留并交出加载就绪的广告 */
public class MediumRule extends AdCachePool<InterstitialAd> {

    private static final MediumRule instance = new MediumRule();

    private MediumRule() {
        super("cp", 2, 3, 1, 30);
    }

    public static MediumRule getInstance() {
        return instance;
    }

    @Override
    protected InterstitialAd create(String id) {
        return new InterstitialAd(id);
    }

    @Override
    protected boolean keepLoaded(InterstitialAd item) {
        return item.getState() == AdBase.AdState.READY;
    }

    @Override
    protected boolean isStale(InterstitialAd item) {
        // This returns true for exactly the items that keepLoaded keeps, namely READY ones.
        return item.getState() == AdBase.AdState.READY;
    }
}
