package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Replacement for the floating-view library: the corner a floating view keeps to. */
public enum FxGravity {
    RIGHT_OR_TOP(Gravity.END | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
