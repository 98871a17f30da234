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

import com.jaltalor.Loopers;
import com.jaltalor.ad.AdController;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdIds;
import com.jaltalor.adconfig.ConfigData;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.runtime.EnvironmentUtils;
import com.jaltalor.sdk.VivoAccountManager;
import com.petterp.floatingx.FloatingX;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void runLoadsShowsAndClosesAds() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.run(100);
        ConfigData config = new ConfigData();
        ConfigUpdater.update(config);
        AdIds ids = new AdIds();
        ids.kpIds = new String[]{"k1"};
        AdController.getInstance().initialize(ids);
        Loopers.run(500);
        assertNotNull(Loopers.findText(activity.findViewById(android.R.id.content), "k1"));

        Loopers.run(5500);
        assertNull(Loopers.findText(activity.findViewById(android.R.id.content), "k1"));
        Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
