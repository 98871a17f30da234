/*
 * Keeps one process-wide rotator, built eagerly in a static field, whose create hook makes a
 * FloatIconAd from each id. setIds only forwards to IdRotator.
 */
package com.jaltalor.ad.cache;

import com.jaltalor.ad.floaticon.FloatIconAd;

/** 单例 ID 轮询器（xftb），创建 FloatIconAd 实例 */
public class AdCacheFilter extends IdRotator<FloatIconAd> {

    private static final AdCacheFilter instance = new AdCacheFilter();

    private AdCacheFilter() {
        super("xftb");
    }

    @Override
    public void setIds(String[] ids) {
        super.setIds(ids);
    }

    public static AdCacheFilter getInstance() {
        return instance;
    }

    @Override
    protected FloatIconAd create(String id) {
        return new FloatIconAd(id);
    }
}
