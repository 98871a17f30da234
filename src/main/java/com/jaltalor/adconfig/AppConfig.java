/*
 * Pairs URL and app settings with ad ID lists, and toString renders both through their own
 * toString methods, so a null ID array in adData makes it throw.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;

/**
 * 表示app配置数据
 */
public class AppConfig {
    // 表示app中的配置数据
    public UrlConfig appData =new UrlConfig();
    // 表示广告ID的配置数据
    public AdIds adData = new AdIds();
    //appConfig 数据toString方法
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + appData + StringDecoder.decode(new byte[]{}, "")
                + adData + "";
    }
}
