/*
 * Ships analysis events to a log service through the SLS LogProducerClient, authenticating with a
 * short-lived STS token fetched from the app's server. State lives in static fields: the client, a
 * weak reference to its config, the current token response, flags for an in-flight request and for
 * an applied token, and an offset between local and server clocks. init loads any cached token,
 * builds the client, and then either applies the token or starts a fetch if it has expired. Each
 * logAsync repeats that check on TaskExecutor before adding the log. A successful fetch is
 * decrypted, cached, stored, used to reset the clock offset and applied to the live config.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.StringResponseCallback;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.runtime.TaskExecutor;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsLogReporter {
    private static LogProducerClient producerClient;
    private static final String endpoint = StringDecoder.decode(new byte[]{}, "");
    private static final String project = StringDecoder.decode(new byte[]{}, "");
    private static final String logStore = StringDecoder.decode(new byte[]{}, "");
    /**
     * Held weakly: once the config is collected, ensureClient sees null and rebuilds both the
     * config and the client.
     */
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);

    /**
     * Set while a token request is outstanding, so fetchToken ignores further calls until it is
     * cleared.
     */
    private static volatile boolean tokenRequesting = false;
    /**
     * Records whether the current stsInfo credentials have been pushed into the live config,
     * letting applySecurityToken skip repeat resets.
     */
    private static volatile boolean tokenApplied = false;
    private static volatile boolean enabled = false;
    /**
     * Only ever replaced whole, in applyTokenResponse and loadCachedToken, never edited in place.
     */
    private static volatile TokenResponse stsInfo = new TokenResponse();
    /**
     * Local seconds minus server seconds at the last successful fetch; for example local 1000 s
     * and server 990 s gives 10.
     */
    private static volatile long serverTimeOffset = 0L;

    public static void init() {
        enabled = ConfigUpdater.AdStatus.logReportOn == 1;
        if (enabled) {
            loadCachedToken();
            ensureClient();
            // Runs after ensureClient, so an unexpired cached token is applied to the fresh
            // config, while an expired one starts a fetch instead.
            refreshTokenIfExpired();
        }
    }

    public static void logAsync(AnalysisEvent event, AnalysisResult result) {
        if (!enabled) return;
        TaskExecutor.post(() -> submitLog(event, result));
    }

    private static void submitLog(AnalysisEvent event, AnalysisResult result) {
        ensureTokenAndLog(event, result);
    }

    private static void ensureTokenAndLog(AnalysisEvent event, AnalysisResult result) {
        refreshTokenIfExpired();
        // putLog runs at once even if a fetch has just been started, so this log goes out under
        // whatever token the config already holds.
        putLog(event, result);
    }

    // The token expiration is given in server seconds.
    private static boolean isTokenExpired() {
        // For example, an expiration of 5000 s counts as expired once server time passes 5,000,000
        // ms.
        return currentServerTimeMillis() > stsInfo.token.expiration * 1000L;
    }

    private static void refreshTokenIfExpired() {
        if (isTokenExpired()) {
            // Cleared before fetching, so that when the new token arrives applySecurityToken
            // pushes it rather than skipping.
            tokenApplied = false;
            fetchTokenAsync();
        } else {
            applySecurityToken();
        }
    }

    private static void applySecurityToken() {
        ensureClient();
        if (!tokenApplied) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            LogProducerConfig config = configRef.get();
            // If the config has been collected, nothing is applied and tokenApplied stays false,
            // so a later call tries again.
            if (config != null) {
                StsToken token = stsInfo.token;
                config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
                tokenApplied = true;
            }
        }
    }

    private static void ensureClient() {
        // Rebuilds when there is no client yet or when its config has been collected.
        if (producerClient == null || configRef.get() == null) {
            try {
                // buildConfig already sets the token, but the flag is cleared so the next
                // applySecurityToken resets it again.
                tokenApplied = false;
                LogProducerConfig config = buildConfig();
                LogProducerCallback callback = (code, reqId, detail, logBytes, compressedBytes) ->
                        onLogCallback(code, reqId, detail, logBytes, compressedBytes);
                producerClient = new LogProducerClient(config, callback);
                configRef.clear();
                configRef = new WeakReference<>(config);
            } catch (Exception e) {
                // On failure producerClient and configRef keep their earlier values, possibly
                // null, and the next call tries again.
                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
            }
        }
    }

    private static void onLogCallback(int code, String reqId, String detail, int logBytes, int compressedBytes) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "")
                + reqId + StringDecoder.decode(new byte[]{}, "") + detail);
    }

    private static LogProducerConfig buildConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(), endpoint, project, logStore);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        StsToken token = stsInfo.token;
        config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
        return config;
    }

    private static void putLog(AnalysisEvent event, AnalysisResult result) {
        Log log = new Log();
        log.putContent(StringDecoder.decode(new byte[]{}, ""), AdConfigManager.getDeviceId());
        log.putContent(StringDecoder.decode(new byte[]{}, ""), JsonUtils.getCommonParams());
        log.putContent(StringDecoder.decode(new byte[]{}, ""), event.data);
        log.putContent(StringDecoder.decode(new byte[]{}, ""), result.result);
        // Timestamp in server-adjusted milliseconds, not raw device time.
        log.putContent(StringDecoder.decode(new byte[]{}, ""), currentServerTimeMillis());
        producerClient.addLog(log);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    // Local time corrected by the offset (in seconds) to the server clock.
    private static long currentServerTimeMillis() {
        // With an offset of 10 s and a local clock of 2,000,000 ms, this returns 1,990,000 ms.
        return System.currentTimeMillis() - serverTimeOffset * 1000L;
    }

    private static void fetchTokenAsync() {
        TaskExecutor.post(() -> fetchToken());
    }

    private static void fetchToken() {
        // Allows one token request at a time; the flag is cleared on error, on a thrown exception,
        // and when applyTokenResponse finishes.
        if (tokenRequesting) return;
        tokenRequesting = true;
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{}, ""), JsonUtils.getCommonParams());
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());
        try {
            String body = CryptoUtils.encrypt(json.toJSONString(), CryptoUtils.KEY, StringDecoder.decode(new byte[]{}, ""));
            HttpClient.postString().url(AdConfigManager.getAppData().slsTokenUrl)
                    .content(body)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, ""))).build()
                    .execute(new StringResponseCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            tokenRequesting = false;
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String resp, int id) {
                            // Parsing is moved back onto TaskExecutor, and tokenRequesting stays
                            // true until applyTokenResponse's finally block clears it.
                            TaskExecutor.post(() -> applyTokenResponse(resp));
                        }
                    });
        } catch (Exception e) {
            tokenRequesting = false;
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    private static void applyTokenResponse(String resp) {
        try {
            String decrypted = CryptoUtils.decrypt(resp, CryptoUtils.KEY, StringDecoder.decode(new byte[]{}, ""));
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            TokenResponse response = JsonUtils.fromJson(decrypted, TokenResponse.class);
            // Any other code leaves the old token in place; the finally block still clears
            // tokenRequesting, so a later expiry check can fetch again.
            if (response.code == 200) {
                saveToken(response);
                // stsInfo is replaced before applySecurityToken, which reads the new token from
                // it.
                stsInfo = response;
                // Uses the server time sent with this token, so expiry checks and log timestamps
                // follow the server clock.
                serverTimeOffset = nowSeconds() - response.serverTime;
                LogUtils.e(StringDecoder.decode(new byte[]{89, 83, 10, 93, 9, 80, 99, 87,
                        23, 73, 10, 91, 66, 87, 72, 25, 22, 102, 84, 64, 18, 92, 23, 97,
                        88, 95, 1, 126, 4, 69, 17, 15, 68}, "") + serverTimeOffset);
                applySecurityToken();
                tokenRequesting = false;
            }
        } catch (Exception e) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""), e);
        } finally {
            tokenRequesting = false;
        }
    }

    private static void loadCachedToken() {
        tokenApplied = false;
        String cached = JsonUtils.readCachedToken();
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
        // An empty cache or a null parse result leaves the default stsInfo, which isTokenExpired
        // then judges.
        if (!TextUtils.isEmpty(cached)) {
            TokenResponse response = JsonUtils.fromJson(cached, TokenResponse.class);
            if (response != null) {
                stsInfo = response;
            }
        }
    }

    private static void saveToken(TokenResponse response) {
        // Stored as JSON so that loadCachedToken can read it back through JsonUtils.fromJson into
        // a TokenResponse.
        JsonUtils.saveCachedToken(JSON.toJSONString(response));
    }
}
