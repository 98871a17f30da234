package com.jaltalor.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Facts of the app that the ad layer runs in: its mode, from the manifest's meta-data "mode"
 * (A: no account and no remote config, B: privacy button, C: privacy button and ad SDK), and the
 * screen size in pixels.
 */
public final class EnvironmentUtils {
    public static boolean isModeA;
    public static boolean isModeB;
    public static boolean isModeC;
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        String mode = "";
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            mode = meta == null ? "" : String.valueOf(meta.get("mode"));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        isModeA = mode.equals("A");
        isModeB = mode.equals("B");
        isModeC = mode.equals("C");
    }

    /** In mode A the app asks no server for its config. */
    public static boolean isRestricted() {
        return isModeA;
    }
}
