package com.jaltalor.ad.callback;

/**
 * What a shown ad's delegate calls back into its wrapper.
 */
public final class AdEventHub {

    public interface Callback {
        void onRelease();
    }
}
