/*
 * Fetches an ad configuration from a remote endpoint and keeps it, together with ad ids, in a
 * process-wide singleton. On construction it reads a bundled asset config for URLs and default ad
 * ids, then lays any configuration saved by an earlier run over them. init() first makes sure a
 * device id is stored, then posts an encrypted request. The decrypted reply is saved, compared
 * with the current state and announced to registered listeners. Failed or rejected replies
 * schedule delayed retries, and listeners get different callbacks on the first attempt than on
 * later ones.
 */
package com.jaltalor.adconfig;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.StringResponseCallback;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.OaidHelper;
import com.jaltalor.game.App;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.EnvironmentUtils;
import com.jaltalor.runtime.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdConfigManager {

    public static final String DEFAULT_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String EMPTY_VALUE = StringDecoder.decode(new byte[]{}, "");

    /**
     * Holder idiom: the instance, and the asset and storage reads in its constructor, are created
     * on the first getInstance() call, including calls made through addListener or isLoaded.
     */
    private static class Holder {
        private static final AdConfigManager INSTANCE = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    public static void addListener(AdListener listener) {
        getInstance().listeners.add(listener);
    }

    /**
     * Becomes true after a code-200 reply or on the restricted path; it stays false through
     * failures and retries.
     */
    public static boolean isLoaded() {
        return getInstance().hasLoaded;
    }

    /**
     * Listeners are never removed here; each notify method walks the list in the order the
     * listeners were added.
     */
    private final List<AdListener> listeners = new LinkedList<>();
    // Only the first attempt is reported, except for CODE_300 which always is.
    private void notifyStatus(ConnectionError status, String message) {
        if (retryCount <= 1 || status == ConnectionError.CODE_300) {
            for (AdListener listener : listeners) {
                listener.onStatus(status, message);
            }
        }
    }
    /**
     * Fires only for a success on the first request; a later success reaches listeners through
     * notifyConfigChanged and notifyAdDataChanged instead.
     */
    private void notifyConfig(ConfigData config) {
        if (retryCount <= 1) {
            for (AdListener listener : listeners) {
                listener.onConfigLoaded(config);
            }
        }
    }
    private void notifyAdDataChanged() {
        if (retryCount > 1) {
            for (AdListener listener : listeners) {
                listener.onAdDataChanged();
            }
        }
    }
    private void notifyConfigChanged(ConfigData config) {
        if (retryCount > 1) {
            for (AdListener listener : listeners) {
                listener.onConfigChanged(config);
            }
        }
    }
    /**
     * Every error path goes through here. It logs, notifies, then schedules a retry unless the
     * status is CODE_300 or RESTRICTED.
     */
    private void reportStatus(ConnectionError status, String message) {
        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + message);
        notifyStatus(status, message);
        if (status != ConnectionError.CODE_300 && status != ConnectionError.RESTRICTED) {
            retryRequest();
        }
    }

    /**
     * Counts requests started. requestConfig increments it before sending, so it reads 1 while the
     * first reply is handled. The restricted path leaves it unchanged.
     */
    private int retryCount = 0;
    private final UrlConfig appData;
    private AdIds adData;
    private ConfigData savedConfig;
    private ConfigData currentConfig = new ConfigData();
    private boolean hasLoaded = false;
    /**
     * Kept so refreshAdData can rebuild the ad ids from the bundled defaults.
     */
    private final AppConfig initConfig;

    /**
     * Order matters: adData must exist before mergeAdData, and loadSavedConfig must run first
     * because it sets savedConfig.
     */
    private AdConfigManager() {
        initConfig = loadInitConfig();
        appData = initConfig.appData;
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + appData);
        // Merges go into this copy, and refreshAdData starts again from initConfig.adData each
        // time.
        adData = initConfig.adData.copy();
        loadSavedConfig();
        mergeAdData();
    }

    public static UrlConfig getAppData() {
        return getInstance().appData;
    }

    public static AdIds getAdData() {
        return getInstance().adData;
    }

    public static ConfigData getConfig() {
        return getInstance().currentConfig;
    }

    /**
     * Empty or unparsable storage leaves savedConfig null and currentConfig as a fresh ConfigData.
     */
    private void loadSavedConfig() {
        String savedJson = JsonUtils.loadJson();
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + savedJson);
        if (!TextUtils.isEmpty(savedJson)) {
            ConfigData saved = JsonUtils.fromJson(savedJson, ConfigData.class);
            if (saved != null) {
                savedConfig = saved;
                currentConfig = saved.copy();
            }
        }
    }

    private void mergeAdData() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + savedConfig);
        ConfigData saved = savedConfig;
        if (saved != null) {
            adData.merge(saved.adData);
        }
    }
    private void saveConfig(ConfigData config) {
        JsonUtils.saveJson(JSON.toJSONString(config));
    }

    /**
     * Only the data field is compared; ad id changes are handled by refreshAdData. Listeners are
     * told before currentConfig is replaced, so getConfig() inside onConfigChanged still returns
     * the old value.
     */
    private void updateConfig(ConfigData newConfig) {
        if (!newConfig.isDataEqual(currentConfig.data)) {
            notifyConfigChanged(newConfig);
            currentConfig = newConfig.copy();
        }
    }

    /**
     * Example: the stored adData holds id X and the reply carries Y. They differ, so adData is
     * rebuilt as defaults plus Y and ids merged earlier are dropped. With nothing stored, an empty
     * reply counts as unchanged.
     */
    private void refreshAdData(AdIds remoteAdData) {
        boolean isEqual = false;
        if (savedConfig != null) {
            isEqual = remoteAdData.isEqual(savedConfig.adData);
        } else {
            isEqual = remoteAdData.isEmpty();
        }
        if (!isEqual) {
            adData = initConfig.adData.copy();
            adData.merge(remoteAdData);
            notifyAdDataChanged();
        }
    }

    /**
     * Lines are joined without separators. An IOException yields a default AppConfig instead of
     * failing construction.
     */
    private static AppConfig loadInitConfig() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        AssetManager assets = App.getContext().getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = assets.open(StringDecoder.decode(new byte[]{}, ""));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            return new AppConfig();
        }
        return JsonUtils.fromJson(sb.toString(), AppConfig.class);
    }

    /**
     * Runs on TaskExecutor. Any exception, including a failed decrypt or a null parse result,
     * becomes INVALID_RESPONSE and leads to a retry.
     */
    private void handleResponse(String responseContent) {
        try {
            String response = CryptoUtils.decrypt(responseContent,  CryptoUtils.KEY, StringDecoder.decode(new byte[]{}, ""));
            AppLifecycle.onEventFlag(StringDecoder.decode(new byte[]{}, "") + response, true);
            ConfigData locConfig = JsonUtils.fromJson(response, ConfigData.class);
            if (locConfig.code == 200) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + locConfig.adData);
                hasLoaded = true;
                // Saved before any comparison, so a reply is stored even when nothing changed.
                // State is updated before notifyConfig, so onConfigLoaded sees the new values.
                saveConfig(locConfig);
                updateConfig(locConfig);
                refreshAdData(locConfig.adData);
                notifyConfig(locConfig);
            } else if (locConfig.code == 102) {
                reportStatus(ConnectionError.CODE_102, StringDecoder.decode(new byte[]{}, ""));
            } else if (locConfig.code == 103) {
                reportStatus(ConnectionError.CODE_103, StringDecoder.decode(new byte[]{}, ""));
            } else if (locConfig.code == 300) {
                reportStatus(ConnectionError.CODE_300, StringDecoder.decode(new byte[]{}, ""));
            } else {
                reportStatus(ConnectionError.UNEXPECTED_CODE, StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            reportStatus(ConnectionError.INVALID_RESPONSE, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * A body is handed to TaskExecutor for parsing; a transport error is reported straight from
     * the callback.
     */
    private final StringResponseCallback httpCallback = new StringResponseCallback() {
        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + e);
            reportStatus(ConnectionError.REQUEST_FAILED, StringDecoder.decode(new byte[]{}, ""));
        }
        @Override
        public void onResponse(String string, int id) {
            TaskExecutor.post(() -> handleResponse(string));
        }
    };

    /**
     * When restricted, no request is sent. An empty config carrying the earlier ad ids is stored
     * and marked loaded, and RESTRICTED stops any retry. On a retry this status is not passed to
     * listeners, because retryCount is above 1.
     */
    private void requestConfig() {
        if (EnvironmentUtils.isRestricted()) {
            LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
            ConfigData config = new ConfigData();
            ConfigData saved = savedConfig;
            if (saved != null) {
                config.adData = saved.adData;
            }
            saveConfig(config);
            savedConfig = config;
            currentConfig = config;
            hasLoaded = true;
            reportStatus(ConnectionError.RESTRICTED, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + retryCount);
        // Incremented before sending so the notify gating and retryRequest see the number of this
        // attempt.
        retryCount++;
        JSONObject params = new JSONObject();
        params.put(StringDecoder.decode(new byte[]{}, ""), getDeviceId());
        params.put(StringDecoder.decode(new byte[]{}, ""), JsonUtils.getChannel());
        params.put(StringDecoder.decode(new byte[]{}, ""), JsonUtils.getVersionName());
        AppLifecycle.onEvent(StringDecoder.decode(new byte[]{}, "") + params.toJSONString());
        try {
            String content = CryptoUtils.encrypt(params.toJSONString(), CryptoUtils.KEY, StringDecoder.decode(new byte[]{}, ""));
            // Connect, read and write each time out after 2000 ms, and the callback handles any
            // failure.
            HttpClient.postString().url(appData.configUrl)
                    .content(content)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .readTimeout(2000L)
                    .writeTimeout(2000L)
                    .connectTimeout(2000L)
                    .execute(httpCallback);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
    }

    public static String getDeviceId() {
        return JsonUtils.getString(AdConfig.KEY_DEVICE_ID);
    }

    public static String getDeviceIdType() {
        return JsonUtils.getString(AdConfig.KEY_DEVICE_ID_TYPE);
    }

    /**
     * True when the stored id type equals EMPTY_VALUE.
     */
    public static boolean isEmptyId() {
        return EMPTY_VALUE.equals(getDeviceIdType());
    }
    public static void init() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        // The request waits for a stored device id, because requestConfig sends getDeviceId().
        ensureDeviceId(getInstance()::requestConfig);
    }
    private void retryRequest() {
        // Trace: requests 1 to 6 raise retryCount to 1 through 6. After the sixth fails, 6 > 5 and
        // no more are scheduled, so there are at most six requests per init.
        if (retryCount <= 5) {
            TaskExecutor.postDelayedSeconds(this::requestConfig, 5);
        }
    }

    // Stores a device id (OAID, else the GUID) before running the callback.
    private static void ensureDeviceId(Runnable callback) {
        String storedId = JsonUtils.getString(AdConfig.KEY_DEVICE_ID);
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + storedId);
        // The OAID lookup runs only when nothing is stored; later launches reuse the stored id.
        // The callback runs on both the success and the failure path.
        if (TextUtils.isEmpty(storedId)) {
            new OaidHelper().getOaid(App.getContext(), new OaidHelper.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    LogUtils.i(StringDecoder.decode(new byte[]{}, "") + oaid);
                    JsonUtils.putString(AdConfig.KEY_DEVICE_ID, oaid);
                    JsonUtils.putString(AdConfig.KEY_DEVICE_ID_TYPE, StringDecoder.decode(new byte[]{}, ""));
                    callback.run();
                }
                @Override
                public void onFailure(String errorMessage) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, "") + errorMessage);
                    // Fallback: the GUID with one decoded substring removed, stored with its own
                    // type marker.
                    String deviceId = DeviceIdentifier.getGUID(App.getContext()).replace(StringDecoder.decode(new byte[]{}, ""), "");
                    JsonUtils.putString(AdConfig.KEY_DEVICE_ID, deviceId);
                    JsonUtils.putString(AdConfig.KEY_DEVICE_ID_TYPE, StringDecoder.decode(new byte[]{}, ""));
                    callback.run();
                }
            });
        } else {
            callback.run();
        }
    }
}
