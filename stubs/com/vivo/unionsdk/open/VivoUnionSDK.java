package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the vivo account SDK (a sign-in service). It answers as a machine without a vivo
 * account: no channel info, a login is cancelled, an exit is cancelled.
 */
public final class VivoUnionSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean privacyAgreed;
    private static VivoAccountCallback accountCallback;
    private static VivoExitCallback exitCallback;

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        MAIN.post(() -> callback.onReadResult(null));
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        VivoAccountCallback callback = accountCallback;
        if (callback != null) {
            MAIN.post(callback::onVivoAccountLoginCancel);
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        exitCallback = callback;
        MAIN.post(callback::onExitCancel);
    }
}
