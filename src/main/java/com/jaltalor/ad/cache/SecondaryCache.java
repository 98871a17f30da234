/*
 * Eager singleton rotator whose create builds a BannerAd for each unit ID; it does not pool or
 * preload ads itself.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.BannerAd;

/** 单例 ID 轮询器，创建 BannerAd 实例 */
public class SecondaryCache extends IdRotator {

    private static final String TAG = StringDecoder.decode(new byte[]{},
            "");

    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static final SecondaryCache instance = new SecondaryCache();

    @Override
    protected AdBase create(String id) {
        return createItem(id);
    }

    private SecondaryCache() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setIds(String[] ids) {
        super.setIds(ids);
    }

    public static SecondaryCache getInstance() {
        return instance;
    }

    protected BannerAd createItem(String id) {
        return new BannerAd(id);
    }
}
