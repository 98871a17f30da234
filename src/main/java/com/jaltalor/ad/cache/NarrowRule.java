/*
 * Keeps one process-wide pool of NativeExpressAd objects. Its keep hook tests for READY, while its
 * stale hook looks only at the ad's priority flags.
 */
package com.jaltalor.ad.cache;

import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.NativeExpressAd;

/** 原生广告池（ys）：保留加载就绪的广告；非高优先级的交给队列，高优先级的交给刷新任务 */
public class NarrowRule extends AdCachePool<NativeExpressAd> {

    private static final NarrowRule instance = new NarrowRule();

    private NarrowRule() {
        super("ys", 2, 3, 1, 30);
    }

    public static NarrowRule getInstance() {
        return instance;
    }

    @Override
    protected NativeExpressAd create(String id) {
        return new NativeExpressAd(id);
    }

    @Override
    protected boolean keepLoaded(NativeExpressAd item) {
        return item.getState() == AdBase.AdState.READY;
    }

    @Override
    protected boolean isStale(NativeExpressAd item) {
        // isHighPriority is true only when the keyword-free and plain-express flags are both set,
        // so every other ad counts here, READY or not.
        return !item.isHighPriority();
    }
}
