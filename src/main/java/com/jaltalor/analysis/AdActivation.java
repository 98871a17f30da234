/*
 * activate() raises the stored count at once on the caller's thread and hands the report to
 * TaskExecutor's background thread, so the HTTP request never runs on the caller. postActivation
 * builds a JSON body from the device id, the common params, the current token and the count,
 * encrypts it with CryptoUtils and posts it as a string to the adActiveUrl from the app data. The
 * token is shared static state that setAccessToken may change at any time; it is read when the
 * report is built, not when activate() is called. Both outcomes of the request are only logged and
 * never retried.
 */
package com.jaltalor.analysis;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.TaskExecutor;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.StringResponseCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Counts each shown ad in the stored ad count and reports it, with the vivo channel info, to the
 * ad activation URL.
 */
public final class AdActivation {
    /**
     * Volatile, so a token set on another thread is seen by the background thread that builds the
     * report; it is sent as it stands until setAccessToken replaces it.
     */
    private static volatile String accessToken = "";

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static void activate() {
        // getInt falls back to 0 for an absent key, so the first activation stores and sends 1,
        // the next 2.
        int count = JsonUtils.getInt(AdConfig.KEY_AD_COUNT) + 1;
        JsonUtils.putInt(AdConfig.KEY_AD_COUNT, count);
        // The count is captured as a local, so each report carries the number this call stored,
        // even if a later activation raises the stored value before the task runs.
        TaskExecutor.post(() -> postActivation(count));
    }

    private static void postActivation(int count) {
        JSONObject json = new JSONObject();
        json.put("deviceId", AdConfigManager.getDeviceId());
        json.put("common", JsonUtils.getCommonParams());
        json.put("token", accessToken);
        json.put("count", count);
        try {
            // Only a bad character set fails here, and then nothing is sent; cipher failures come
            // out of CryptoUtils as an IllegalStateException, which is not caught here.
            String body = CryptoUtils.encrypt(json.toJSONString(), CryptoUtils.KEY, StringDecoder.decode(new byte[]{}, ""));
            HttpClient.postString().url(AdConfigManager.getAppData().adActiveUrl).content(body)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build()
                    .execute(new StringResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e("activation failed " + e);
                        }

                        @Override
                        public void onResponse(String resp, int id) {
                            LogUtils.i("activation sent " + resp);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("activation not sent " + e);
        }
    }
}
