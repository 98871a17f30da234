/*
 * Sends ad-state reports to a configured URL. init reads the on/off switch and the target URL from
 * ad configuration. The two public report methods hand the work to TaskExecutor, so the request is
 * built off the caller's thread. Each report becomes a JSON object holding the device id, common
 * parameters, scene, event type, extra text and payload extra; it is logged, encrypted with
 * CryptoUtils.KEY and posted as a string, and the outcome only reaches the log. init must run
 * first, because until then enabled is false and reportUrl is empty.
 */
package com.jaltalor.analysis;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.StringResponseCallback;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.TaskExecutor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdStateReporter {
    /**
     * Stays false until init runs, so report calls made earlier are dropped rather than queued.
     */
    private static boolean enabled;
    private static String reportUrl = "";

    public static void init() {
        enabled = ConfigUpdater.AdStatus.stateReportOn == 1;
        reportUrl = AdConfigManager.getAppData().adStateReportUrl;
    }

    public static void report(String scene, AnalyticsEvent event) {
        if (!enabled) return;
        TaskExecutor.post(() -> reportWithDefault(scene, event));
    }

    private static void reportWithDefault(String scene, AnalyticsEvent event) {
        // The extra field is still written, holding an empty string, so both report paths send the
        // same set of keys.
        postReport(scene, event, "");
    }

    public static void reportWithExtra(String scene, AnalyticsEvent event, String extra) {
        if (!enabled) return;
        TaskExecutor.post(() -> scheduleReport(scene, event, extra));
    }

    private static void scheduleReport(String scene, AnalyticsEvent event, String extra) {
        postReport(scene, event, extra);
    }

    private static void postReport(String scene, AnalyticsEvent event, String extra) {
        JSONObject json = new JSONObject();
        // Every report carries the same six fields; only scene, event type and extra vary between
        // calls.
        json.put(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        json.put(StringDecoder.decode(new byte[]{}, ""), JsonUtils.getCommonParams());
        json.put(StringDecoder.decode(new byte[]{}, ""), scene);
        json.put(StringDecoder.decode(new byte[]{}, ""), event.eventType);
        json.put(StringDecoder.decode(new byte[]{}, ""), extra);
        json.put(StringDecoder.decode(new byte[]{}, ""), JsonUtils.getPayloadExtra());
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());
        try {
            // Any exception from encryption or request setup is caught below and only logged; the
            // report is not retried or kept.
            String body = CryptoUtils.encrypt(json.toJSONString(), CryptoUtils.KEY, StringDecoder.decode(new byte[]{}, ""));
            // The request runs asynchronously, so postReport returns before the server answers,
            // and neither callback changes any state.
            HttpClient.postString().url(reportUrl).content(body)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build()
                    .execute(new StringResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String resp, int id) {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + resp);
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }
}
