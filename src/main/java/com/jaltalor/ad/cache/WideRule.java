/*
 * Keeps one process-wide pool of RewardVideoAd objects. Both hooks test the READY state, so the
 * same ads are kept and judged stale.
 */
package com.jaltalor.ad.cache;

import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.RewardVideoAd;

/** 激励视频广告池（jl）：保留并交出加载就绪的广告 */
public class WideRule extends AdCachePool<RewardVideoAd> {

    private static final WideRule instance = new WideRule();

    private WideRule() {
        super("jl", 2, 3, 1, 30);
    }

    public static WideRule getInstance() {
        return instance;
    }

    @Override
    protected RewardVideoAd create(String id) {
        return new RewardVideoAd(id);
    }

    @Override
    protected boolean keepLoaded(RewardVideoAd item) {
        return item.getState() == AdBase.AdState.READY;
    }

    @Override
    protected boolean isStale(RewardVideoAd item) {
        // This returns true for exactly the items that keepLoaded keeps.
        return item.getState() == AdBase.AdState.READY;
    }
}
