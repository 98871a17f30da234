package com.jaltalor.ad.callback;

import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.adconfig.ConfigUpdater;

/**
 * Puts a splash view over the current activity, leaving room at the bottom, and takes it off again.
 */
public class ViewAdContainer {
    private View view;

    public void addView(View view) {
        this.view = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = ConfigUpdater.SplashPosition.getBottomOffset();
        BaseAdContainer.attach(view, params);
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }

    public void reset() {
        BaseAdContainer.detach(view);
        view = null;
    }
}
