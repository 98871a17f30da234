package com.jaltalor.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.StringDecoder;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.adconfig.ConfigUpdater;
import com.jaltalor.analysis.AdActivation;
import com.jaltalor.common.JsonUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.EnvironmentUtils;
import com.jaltalor.runtime.TaskExecutor;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public final class VivoAccountManager {
    private static volatile boolean loginEnabled = true;
    private static volatile boolean retryScheduled = false;
    private static volatile boolean sdkInitialized = false;
    private static volatile boolean loggingIn = false;
    private static volatile boolean loggedIn = false;

    public static void checkAndInit() {
        boolean hasCurrentView = AppLifecycle.hasCurrentView();
        boolean configLoaded = AdConfigManager.isLoaded();
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + hasCurrentView + StringDecoder.decode(new byte[]{}, "") + configLoaded);
        if (!hasCurrentView || !configLoaded) {
            return;
        }
        int loginMode = ConfigUpdater.AdSwitch.loginMode;
        int adCount = JsonUtils.getInt(AdConfig.KEY_AD_COUNT);
        // 2 disables login, 1 enables it only once the count is above one, 0 enables it
        if (loginMode == 2) {
            loginEnabled = false;
        } else if (loginMode == 1) {
            loginEnabled = adCount > 1;
        } else if (loginMode == 0) {
            loginEnabled = true;
        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + loginMode + StringDecoder.decode(new byte[]{}, "") + adCount + StringDecoder.decode(new byte[]{}, "") + loginEnabled + StringDecoder.decode(new byte[]{}, "") + sdkInitialized);
        if (!loginEnabled && adCount <= 1) {
            TaskExecutor.runOnMain(() -> showToast());
        }
        if (loginEnabled && !sdkInitialized) {
            TaskExecutor.runOnMain(() -> initAndLogin());
        }
    }

    private static void showToast() {
        Toast.makeText(App.getInstance(), StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_LONG).show();
    }

    public static void retryLogin() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + sdkInitialized);
        if (!sdkInitialized) {
            loginEnabled = true;
            TaskExecutor.runOnMain(() -> initAndLogin());
        }
    }

    private static void initAndLogin() {
        initVivoSdk();
        login();
    }

    private static void initVivoSdk() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        sdkInitialized = true;
        VivoUnionSDK.onPrivacyAgreed(App.getInstance());
        VivoUnionSDK.getChannelInfo(channelInfo -> onChannelInfo(channelInfo));
        VivoUnionSDK.registerAccountCallback(AppLifecycle.getCurrentActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String userName, String token) {
                loginEnabled = false;
                loggingIn = false;
                loggedIn = true;
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + openId + StringDecoder.decode(new byte[]{}, "") + userName);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                loginEnabled = true;
                loggingIn = false;
                loggedIn = false;
                scheduleLoginRetry();
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                loginEnabled = true;
                loggingIn = false;
                scheduleLoginRetry();
                LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    private static void onChannelInfo(String channelInfo) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + channelInfo);
        AdActivation.setAccessToken(channelInfo == null ? "" : channelInfo);
    }

    private static void scheduleLoginRetry() {
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
        if (retryScheduled) {
            return;
        }
        TaskExecutor.runOnMainDelayed(() -> retryLoginIfEnabled(), 5000L);
        retryScheduled = true;
    }

    private static void retryLoginIfEnabled() {
        retryScheduled = false;
        if (loginEnabled) {
            login();
        }
    }

    private static void login() {
        if (loggedIn || loggingIn || EnvironmentUtils.isModeA) {
            return;
        }
        loggingIn = true;
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        VivoUnionSDK.login(AppLifecycle.getCurrentActivity());
    }

    public static void exitGame(Activity activity) {
        if (EnvironmentUtils.isModeA) {
            return;
        }
        if (loggedIn) {
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitConfirm() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onExitCancel() {}
            });
        }
    }
}
