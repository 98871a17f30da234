package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the OAID library (a device service): this device has no OAID; the GUID is kept. */
public final class DeviceIdentifier {

    public static String getOAID(Context context) {
        return "";
    }

    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("oaid_guid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
