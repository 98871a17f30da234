/*
 * All stored values live in one private SharedPreferences file. The getters return "", 0 or false
 * for an absent key, and the putters write with apply(), so later reads in this process see the
 * value at once while the disk write happens later. The config and the STS token are kept as raw
 * JSON strings under fixed keys. getCommonParams and getPayloadExtra return JSON as strings, so a
 * caller that puts one into another JSON object, as AdActivation does, nests it as escaped text
 * rather than as an object. Every method that reaches App.getContext() throws before App.onCreate
 * has set the instance.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.game.App;

/**
 * JSON through fastjson, the app's stored values (its SharedPreferences) and the app's own facts.
 */
public final class JsonUtils {
    /**
     * The file name; changing it makes every stored value, such as the ad count, the config and
     * the token, read as absent.
     */
    private static final String PREFS = "jaltalor";

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values before returning and never reports a write failure.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String loadJson() {
        return getString(AdConfig.KEY_CONFIG);
    }

    public static void saveJson(String json) {
        putString(AdConfig.KEY_CONFIG, json);
    }

    public static String readCachedToken() {
        return getString(AdConfig.KEY_STS_TOKEN);
    }

    public static void saveCachedToken(String json) {
        putString(AdConfig.KEY_STS_TOKEN, json);
    }

    /** The channel the app was built for: its manifest's meta-data "channel". */
    public static String getChannel() {
        Context context = App.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing "channel" key gives the text "null", not "", because String.valueOf of a
            // null Object returns "null"; a number in the meta-data comes back as its decimal
            // text.
            return info.metaData == null ? "" : String.valueOf(info.metaData.get("channel"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The result looks like {"package":…,"version":…,"channel":…}, built fresh on each call.
     */
    public static String getCommonParams() {
        JSONObject json = new JSONObject();
        json.put("package", App.getContext().getPackageName());
        json.put("version", getVersionName());
        json.put("channel", getChannel());
        return json.toJSONString();
    }

    public static String getPayloadExtra() {
        JSONObject json = new JSONObject();
        json.put("deviceIdType", getString(AdConfig.KEY_DEVICE_ID_TYPE));
        // This is the same count that AdActivation.activate() raises.
        json.put("adCount", getInt(AdConfig.KEY_AD_COUNT));
        return json.toJSONString();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at a density of 2.625 is 26.25, giving 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
