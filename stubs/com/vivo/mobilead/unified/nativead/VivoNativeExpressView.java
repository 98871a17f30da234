package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdPlaceholder;

/** Stand-in for the vivo ad SDK: the light green placeholder view of a native express ad. */
public class VivoNativeExpressView extends FrameLayout {
    private static final int COLOR = 0xFFC8E6C9;

    private boolean shown;

    VivoNativeExpressView(Context context, String positionId, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        AdPlaceholder.fill(this, COLOR, positionId, "Close",
                v -> listener.onAdClick(this), v -> listener.onAdClose(this));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    listener.onAdShow(VivoNativeExpressView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Removes this view from its parent (on the main thread). */
    public void destroy() {
        new Handler(Looper.getMainLooper()).post(() -> AdPlaceholder.detach(this));
    }
}
