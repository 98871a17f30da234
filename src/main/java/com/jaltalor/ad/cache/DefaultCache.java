/*
 * Eager singleton rotator whose create builds a SplashAd for each unit ID; it does not pool or
 * preload ads itself.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.ad.floaticon.SplashAd;

/** 单例 ID 轮询器，创建 SplashAd 实例 */
public class DefaultCache extends IdRotator {

    private static final String TAG = StringDecoder.decode(new byte[]{},
            "");

    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static final DefaultCache instance = new DefaultCache();

    @Override
    protected AdBase create(String id) {
        return createItem(id);
    }

    private DefaultCache() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setIds(String[] ids) {
        super.setIds(ids);
    }

    public static DefaultCache getInstance() {
        return instance;
    }

    protected SplashAd createItem(String id) {
        return new SplashAd(id);
    }
}
