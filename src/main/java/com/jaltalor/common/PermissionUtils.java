/*
 * Reports a permission as granted only for a non-null activity whose check returns
 * PERMISSION_GRANTED.
 */
package com.jaltalor.common;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean hasPermission(Activity activity, String permission) {
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
