/*
 * getOaid calls back exactly once and on the caller's thread: onFailure when the library returns
 * null or an empty string, otherwise onSuccess with the OAID.
 */
package com.jaltalor.common;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/** Asks the OAID library for the device's OAID. */
public class OaidHelper {

    public interface Callback {
        void onSuccess(String oaid);

        void onFailure(String errorMessage);
    }

    public void getOaid(Context context, Callback callback) {
        String oaid = DeviceIdentifier.getOAID(context);
        if (TextUtils.isEmpty(oaid)) {
            callback.onFailure("no OAID on this device");
        } else {
            callback.onSuccess(oaid);
        }
    }
}
