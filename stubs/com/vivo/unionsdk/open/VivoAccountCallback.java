package com.vivo.unionsdk.open;

/** Stand-in for the vivo account SDK: how a sign-in went. */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String userName, String token);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
