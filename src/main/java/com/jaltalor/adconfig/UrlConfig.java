/*
 * Holds the app's endpoint URLs and service identifiers as public fields with no defaults or
 * setters, so each one starts as null. Getters exist only for the protocol and privacy URLs, and
 * toString gives a labelled text dump of all ten values.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;

/**
 * 表示url的配置数据
 */
public class UrlConfig {
    // 表示协议的url
    public String protocolUrl;
    // 表示隐私协议的url
    public String privacyUrl;
    // 配置url
    public String configUrl;
    // 广告激活url
    public String adActiveUrl;
    // 广告状态报告url
    public String adStateReportUrl;
    // 应用ID
    public String appId;
    // 媒体ID
    public String mediaId;
    // umeng key
    public String umengKey;
    // TD APP id
    public String tdAppId;
    // SLS token url
    public String slsTokenUrl;
    // 获取协议url
    public String getProtocolUrl() {
        return protocolUrl;

    }
    // 获取隐私协议url
    public String getPrivacyUrl() {
        return privacyUrl;

    }

    @Override
    public String toString() {
        // Fields appear in a different order from their declarations, each after a decoded label.
        // Any unset field renders as the text "null" rather than throwing.
        return StringDecoder.decode(new byte[]{}, "")
                + appId + "" + StringDecoder.decode(new byte[]{}, "")
                + mediaId + ""
                + StringDecoder.decode(new byte[]{}, "") + umengKey
                + "" + StringDecoder.decode(new byte[]{}, "") + tdAppId
                + ""
                + StringDecoder.decode(new byte[]{}, "")
                + protocolUrl + ""
                + StringDecoder.decode(new byte[]{}, "")
                + privacyUrl + ""
                + StringDecoder.decode(new byte[]{}, "")
                + configUrl + ""
                + StringDecoder.decode(new byte[]{}, "")
                + adActiveUrl + "" + StringDecoder.decode(new byte[]{}, "") + adStateReportUrl + ""
                + StringDecoder.decode(new byte[]{}, "")
                + slsTokenUrl + "";
    }
}
