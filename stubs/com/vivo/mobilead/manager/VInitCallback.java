package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Stand-in for the vivo ad SDK: answer of VivoAdManager.init (the SDK spells it "suceess"). */
public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
