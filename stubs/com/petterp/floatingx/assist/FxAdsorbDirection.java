package com.petterp.floatingx.assist;

/** Replacement for the floating-view library: the edges a floating view sticks to. */
public enum FxAdsorbDirection {
    LEFT_OR_RIGHT
}
