/*
 * Tests the remote config handling. newManager creates a fresh AdConfigManager through its private
 * constructor, adds the recording listener, and installs it as the singleton so the static calls
 * reach it. Tests then feed it saved JSON, HTTP callbacks or init, and check private fields by
 * reflection along with what the listener heard. Two tests cover the helpers: CryptoUtils round
 * trips, and ConfigUpdater.update mapping a ConfigData onto its static flags.
 */
package com.jaltalor.adconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.jaltalor.Loopers;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.common.CryptoUtils;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.runtime.EnvironmentUtils;
import com.network.http.client.callback.StringResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The remote config: saved config, encryption, the answer handling and the mapping onto the flags. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    /**
     * Records status names and event words in order, so tests can check both which reports came
     * and how many.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override
        public void onStatus(ConnectionError status, String message) {
            heard.add(status.name());
        }

        @Override
        public void onConfigLoaded(ConfigData config) {
            heard.add("loaded");
        }

        @Override
        public void onAdDataChanged() {
            heard.add("ad data");
        }

        @Override
        public void onConfigChanged(ConfigData config) {
            heard.add("changed");
        }
    };

    @Before
    public void setUp() {
        Loopers.run(100);
    }

    /** A manager as a new process makes it, in the singleton's place. */
    private AdConfigManager newManager() throws Exception {
        // The constructor reads whatever config is saved at that moment, so tests that rely on a
        // saved config must write it before calling this.
        Constructor<AdConfigManager> constructor = AdConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AdConfigManager manager = constructor.newInstance();
        Loopers.field(manager, "listeners", List.class).add(listener);
        // Replaces the INSTANCE field of the nested Holder class, so static methods such as init
        // and isLoaded act on this manager.
        Loopers.set(Class.forName(AdConfigManager.class.getName() + "$Holder"), "INSTANCE", manager);
        return manager;
    }

    @Test
    public void savedConfigIsLoadedAndItsIdsMergedOverTheInitConfig() throws Exception {
        ConfigData saved = new ConfigData();
        saved.data.c04 = 3;
        saved.adData.kpIds = new String[]{"k7"};
        // Saved before the manager is built; the constructor then takes kpIds and c04 from it,
        // while hfIds stays an empty array.
        JsonUtils.saveJson(JSON.toJSONString(saved));
        AdConfigManager manager = newManager();
        assertArrayEquals(new String[]{"k7"}, Loopers.field(manager, "adData", AdIds.class).kpIds);
        assertEquals(0, Loopers.field(manager, "adData", AdIds.class).hfIds.length);
        assertEquals(3, Loopers.field(manager, "currentConfig", ConfigData.class).data.c04);
    }

    @Test
    public void encryptionRoundTripsWithARealKeyAndCharset() throws Exception {
        String text = "{\"code\":200,\"data\":{\"c04\":1}}";
        String sealed = CryptoUtils.encrypt(text, "secret", "UTF-8");
        // Encrypting the same text twice gives different output, so tests can only compare
        // decrypted text, never the encrypted strings.
        assertNotEquals(sealed, CryptoUtils.encrypt(text, "secret", "UTF-8"));
        assertFalse(sealed.contains("code"));
        assertEquals(text, CryptoUtils.decrypt(sealed, "secret", "UTF-8"));
        // Decrypting with a different key throws, and an empty charset name makes encrypt throw
        // UnsupportedEncodingException.
        assertThrows(Exception.class, () -> CryptoUtils.decrypt(sealed, "other", "UTF-8"));
        assertThrows(UnsupportedEncodingException.class, () -> CryptoUtils.encrypt(text, CryptoUtils.KEY, ""));
    }

    @Test
    public void initStoresADeviceIdAndStopsAtTheHiddenCharset() throws Exception {
        AdConfigManager manager = newManager();
        // Clears the stored device ID so init has to create one.
        JsonUtils.putString(AdConfig.KEY_DEVICE_ID, "");
        AdConfigManager.init();
        Loopers.run(100);
        assertFalse(AdConfigManager.getDeviceId().isEmpty());
        // After init no listener event has come and hasLoaded is still false.
        assertTrue(heard.isEmpty());
        assertFalse(Loopers.field(manager, "hasLoaded", Boolean.class));
    }

    @Test
    public void unreadableAnswerAndFailedRequestAreReportedOnceAndRetriedFiveTimes() throws Exception {
        AdConfigManager manager = newManager();
        StringResponseCallback http = Loopers.field(manager, "httpCallback", StringResponseCallback.class);
        // Starts at one retry. An answer that is not encrypted is reported once as
        // INVALID_RESPONSE, and 5 s later the retry count reaches 2.
        Loopers.set(manager, "retryCount", 1);
        http.onResponse("not encrypted", 0);
        Loopers.run(100);
        assertEquals(List.of("INVALID_RESPONSE"), heard);
        Loopers.run(5000);
        assertEquals(2, (int) Loopers.field(manager, "retryCount", Integer.class));

        // A failed request is retried as well, raising the count to 3, but adds no second report.
        http.onError(null, null, new Exception("refused"), 0);
        Loopers.run(5100);
        assertEquals(List.of("INVALID_RESPONSE"), heard);
        assertEquals(3, (int) Loopers.field(manager, "retryCount", Integer.class));

        // From 6, a further error no longer raises the count, so the retries have stopped.
        Loopers.set(manager, "retryCount", 6);
        http.onError(null, null, new Exception("refused"), 0);
        Loopers.run(5100);
        assertEquals(6, (int) Loopers.field(manager, "retryCount", Integer.class));
    }

    @Test
    public void restrictedAppLoadsTheSavedConfigWithoutARequest() throws Exception {
        AdConfigManager manager = newManager();
        // In this mode init reports RESTRICTED, marks the config loaded from what is saved, leaves
        // the retry count at 0, and a saved config is present afterwards.
        EnvironmentUtils.isModeA = true;
        AdConfigManager.init();
        Loopers.run(6000);
        assertEquals(List.of("RESTRICTED"), heard);
        assertTrue(AdConfigManager.isLoaded());
        assertEquals(0, (int) Loopers.field(manager, "retryCount", Integer.class));
        assertFalse(JsonUtils.loadJson().isEmpty());
    }

    @Test
    public void updateMapsTheConfigOntoTheFlags() {
        ConfigData config = new ConfigData();
        config.data.c01 = 1;
        config.data.c03 = 30;
        config.data.c06 = "a";
        config.data.c07 = 7;
        config.data.c11 = 2;
        // Each assertion below pins one static flag that update derives from this config; the
        // values are checked as update leaves them, whether or not a field was set above.
        ConfigUpdater.update(config);
        assertEquals(1, ConfigUpdater.AdStatus.stateReportOn);
        assertTrue(ConfigUpdater.InterstitialState.isActive());
        assertEquals("a", ConfigUpdater.Limits.source);
        assertEquals(7, ConfigUpdater.Limits.firstTimeoutSec);
        assertEquals(10, ConfigUpdater.Limits.timeoutSec);
        assertEquals(2, ConfigUpdater.AdSwitch.loginMode);
        assertTrue(ConfigUpdater.EnabledFlag.isEnabled());
        assertFalse(ConfigUpdater.BannerState.isActive());
        assertTrue(ConfigUpdater.ReadyFlags.isBannerReady());
        assertFalse(ConfigUpdater.ReadyFlags.isInterstitialReady());
    }
}
