package com.jaltalor.sdk;

import com.StringDecoder;
import com.jaltalor.adconfig.AdConfigManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.PermissionUtils;
import com.jaltalor.game.App;
import com.jaltalor.runtime.AppLifecycle;
import com.jaltalor.runtime.EnvironmentUtils;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class VivoAdInitializer {
    private static volatile boolean adInitialized = false;

    public static void init() {
        if (EnvironmentUtils.isModeC) {
            initAds();
        }
    }

    private static void initAds() {
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
        VAdConfig adConfig = new VAdConfig.Builder()
                .setMediaId(AdConfigManager.getAppData().mediaId)
                .setDebug(false)
                .setCustomController(new VCustomController(){
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return PermissionUtils.hasPermission(AppLifecycle.getCurrentActivity(), StringDecoder.decode(new byte[]{}, ""));
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return AppLifecycle.hasStartedActivities();
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return PermissionUtils.hasPermission(AppLifecycle.getCurrentActivity(), StringDecoder.decode(new byte[]{}, ""));
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseIp() {
                        return true;
                    }
                })
                .build();
        VivoAdManager.getInstance().init(App.getInstance(), adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
                adInitialized = true;
            }

            @Override
            public void failed(VivoAdError error) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, "") + error);
            }
        });
    }
}
