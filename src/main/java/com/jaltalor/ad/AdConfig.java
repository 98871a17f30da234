package com.jaltalor.ad;

/** Keys of the values that the ad layer stores in the app's preferences. */
public final class AdConfig {
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_ID_TYPE = "device_id_type";
    public static final String CONSENT_KEY = "consent";
    public static final String KEY_AD_COUNT = "ad_count";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_STS_TOKEN = "sts_token";
}
