package com.vivo.unionsdk.open;

/** Stand-in for the vivo account SDK: the answer to leaving the game. */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
