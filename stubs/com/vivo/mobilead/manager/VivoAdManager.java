package com.vivo.mobilead.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: the SDK entry point; init only checks the media id. */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Answers callback.suceess() on the main thread when the media id is set, else callback.failed(...). */
    public void init(Context context, VAdConfig config, VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String mediaId = config.getMediaId();
            if (mediaId == null || mediaId.isEmpty()) {
                callback.failed(new VivoAdError(401, "media id is empty"));
            } else {
                callback.suceess();
            }
        });
    }
}
