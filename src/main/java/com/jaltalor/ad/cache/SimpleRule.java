/*
 * Keeps one process-wide rotator, built eagerly in a static field, whose create hook makes a
 * VideoInterstitialAd from each id. setIds only forwards to IdRotator.
 */
package com.jaltalor.ad.cache;

import com.jaltalor.ad.floaticon.VideoInterstitialAd;

/** 单例 ID 轮询器（qp），创建 VideoInterstitialAd 实例 */
public class SimpleRule extends IdRotator<VideoInterstitialAd> {

    private static final SimpleRule instance = new SimpleRule();

    private SimpleRule() {
        super("qp");
    }

    @Override
    public void setIds(String[] ids) {
        super.setIds(ids);
    }

    public static SimpleRule getInstance() {
        return instance;
    }

    @Override
    protected VideoInterstitialAd create(String id) {
        return new VideoInterstitialAd(id);
    }
}
