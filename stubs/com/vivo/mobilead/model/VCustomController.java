package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK: what the app lets the SDK use; each method has a plain default. */
public abstract class VCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseApplist() {
        return true;
    }

    public VLocation getLocation() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseMac() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseIp() {
        return true;
    }
}
