/*
 * onCreate sets the static instance first, then starts the lifecycle tracking, shows the privacy
 * dialog, subscribes to the config and starts loading it. Every config callback ends in
 * applyConfig: a loaded or changed config, or an error status, which falls back to whatever config
 * AdConfigManager already holds. applyConfig refreshes the config and both reporters on every
 * call, but starts the ad SDK, the controller and the account check only once, guarded by started.
 * Ad loading waits for the first resumed activity, which viewSeen marks.
 */
package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.jaltalor.ad.AdController;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.AdListener;
import com.jaltalor.adconfig.ConfigData;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.adconfig.ConnectionError;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.SlsLogReporter;
import com.jaltalor.common.LogUtils;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.EnvironmentUtils;
import com.jaltalor.sdk.PrivacyDialogManager;
import com.jaltalor.sdk.VivoAccountManager;
import com.jaltalor.sdk.VivoAdInitializer;

/**
 * The application: starts every part of the ad layer. The remote config starts the ads, the
 * reports and the account; the first activity with a view lets ads and sign-in go on.
 */
public class App extends Application implements AdListener {
    /**
     * Null until onCreate runs, so getInstance and getContext return null before that.
     */
    private static App instance;

    private final PrivacyDialogManager privacyDialogManager = new PrivacyDialogManager();
    private boolean started = false;
    private boolean viewSeen = false;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so that App.getContext(), which JsonUtils and
        // AppLifecycle.mainActivity read, works for everything started below.
        instance = this;
        LogUtils.i("App start");
        EnvironmentUtils.init(this);
        AppLifecycle.init(this, this::onActivityResumed);
        privacyDialogManager.show();
        // The listener is added before init, so results that init reports are not missed.
        AdConfigManager.addListener(this);
        AdConfigManager.init();
    }

    @Override
    public void onTerminate() {
        privacyDialogManager.hide();
        privacyDialogManager.destroy();
        super.onTerminate();
    }

    /**
     * AppLifecycle calls this on every resume; viewSeen lets the body run only on the first one.
     */
    private void onActivityResumed() {
        if (!viewSeen) {
            viewSeen = true;
            LogUtils.i("App first view");
            AdController.getInstance().loadAllAds();
            VivoAccountManager.checkAndInit();
        }
    }

    /**
     * synchronized, so two config callbacks cannot both see started as false and start the SDK and
     * the controller twice.
     */
    private synchronized void applyConfig(ConfigData config) {
        LogUtils.i("App applies the config and starts the reports, the ad SDK, the ads and the account");
        ConfigUpdater.update(config);
        AdStateReporter.init();
        SlsLogReporter.init();
        if (!started) {
            started = true;
            VivoAdInitializer.init();
            AdController.getInstance().initialize(AdConfigManager.getAdData());
            VivoAccountManager.checkAndInit();
        }
    }

    @Override
    public void onStatus(ConnectionError status, String message) {
        LogUtils.w("App config status " + status + " " + message);
        // With no new config, the one already held is applied, so the ads and the reports still
        // start after a failed request.
        applyConfig(AdConfigManager.getConfig());
    }

    @Override
    public void onConfigLoaded(ConfigData config) {
        applyConfig(config);
    }

    @Override
    public void onAdDataChanged() {
        // Changed ad ids go straight to the controller without running applyConfig again.
        AdController.getInstance().applyConfig(AdConfigManager.getAdData());
    }

    @Override
    public void onConfigChanged(ConfigData config) {
        applyConfig(config);
    }
}
