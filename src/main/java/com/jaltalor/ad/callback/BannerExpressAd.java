package com.jaltalor.ad.callback;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.jaltalor.adconfig.ConfigUpdater;

/**
 * Holds a native express ad's view in a banner's place at the bottom of the current activity.
 */
public class BannerExpressAd extends AdRequest {

    @Override
    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(ConfigUpdater.BannerState.getSpacing(),
                ConfigUpdater.BannerState.getMaxSpacing(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
