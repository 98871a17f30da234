/*
 * Two Robolectric tests start the app through MainActivity, then set and read private fields by
 * name through Loopers. The first test checks the device id and the float button. It then checks
 * that a second AdConfigManager.init, in mode A, loads the config, sets the SDK's accountCallback
 * and sets AdController's configLoadFlag. The second test puts a new manager over a saved config
 * and fails its first request. It expects the saved ad to show, go away, and MainActivity to be
 * started again.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jaltalor.Loopers;
import com.jaltalor.ad.AdController;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConfigData;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.runtime.EnvironmentUtils;
import com.jaltalor.sdk.VivoAccountManager;
import com.network.http.client.callback.StringResponseCallback;
import com.petterp.floatingx.FloatingX;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import app.game.MainActivity;
import app.game.R;

/**
 * The start, as Android runs it: App from the manifest, then the launcher activity. With
 * -Dstart.log=true it prints what the app does (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesConfigPrivacyAdsAndAccount() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.run(100);
        assertFalse(AdConfigManager.getDeviceId().isEmpty());
        assertTrue(FloatingX.isInstalled(""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.float_button).getVisibility());

        // Each value is reset to zero or false before init, so the asserts after it show what this
        // init set, not what the first start had already set.
        Loopers.set(AdConfigManager.getInstance(), "retryCount", 0);
        Loopers.set(AdController.getInstance(), "configLoadFlag", false);
        Loopers.set(VivoAccountManager.class, "sdkInitialized", false);
        EnvironmentUtils.isModeA = true;
        AdConfigManager.init();
        Loopers.run(100);
        assertTrue(AdConfigManager.isLoaded());
        assertNotNull(Loopers.field(VivoUnionSDK.class, "accountCallback", Object.class));
        assertTrue(Loopers.field(AdController.getInstance(), "configLoadFlag", Boolean.class));
    }

    @Test
    public void savedConfigRunsAfterAFailedFirstRequestAndAdsLoadShowAndClose() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.run(100);
        // As a new process with a saved config: the manager reads it and the App listens to it.
        ConfigData saved = new ConfigData();
        saved.adData.kpIds = new String[]{"k3"};
        JsonUtils.saveJson(JSON.toJSONString(saved));
        // A new instance is put into the nested Holder's INSTANCE field, so lookups through the
        // Holder return this manager rather than the one built when the activity started.
        Constructor<AdConfigManager> constructor = AdConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AdConfigManager manager = constructor.newInstance();
        Loopers.set(Class.forName(AdConfigManager.class.getName() + "$Holder"), "INSTANCE", manager);
        AdConfigManager.addListener(App.getInstance());
        // With retryCount at 1, the error goes straight to the manager's own httpCallback as a
        // refused request; after Loopers.run(500) the ad from the saved kpIds, "Ad k3", must be
        // found in the content view.
        Loopers.set(manager, "retryCount", 1);
        Loopers.field(manager, "httpCallback", StringResponseCallback.class).onError(null, null, new Exception("refused"), 0);
        Loopers.run(500);
        assertNotNull(Loopers.findText(activity.findViewById(android.R.id.content), "Ad k3"));

        // After Loopers.run(5500) more, the ad's text is gone and the App context has started
        // MainActivity.
        Loopers.run(5500);
        assertNull(Loopers.findText(activity.findViewById(android.R.id.content), "Ad k3"));
        Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
