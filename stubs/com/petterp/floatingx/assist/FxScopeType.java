package com.petterp.floatingx.assist;

/** Replacement for the floating-view library: where a floating view shows. */
public enum FxScopeType {
    APP
}
