package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

/**
 * Replacement for the floating-view library, with the members the project calls: the settings of
 * one floating view over the app's activities.
 */
public final class FxAppHelper {
    public final Application application;
    public final String tag;
    public final int layoutId;
    public final FxGravity gravity;
    public final int offsetX;
    public final int offsetY;

    private FxAppHelper(Builder b) {
        application = b.application;
        tag = b.tag;
        layoutId = b.layoutId;
        gravity = b.gravity;
        offsetX = b.offsetX;
        offsetY = b.offsetY;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Application application;
        private String tag = "";
        private int layoutId;
        private FxGravity gravity = FxGravity.RIGHT_OR_TOP;
        private int offsetX;
        private int offsetY;

        /** Debug log switch. */
        public Builder setEnableLog(boolean debug) {
            return this;
        }

        public Builder setContext(Application application) {
            this.application = application;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Edge adsorption switch. */
        public Builder setEnableEdgeAdsorption(boolean adsorb) {
            // Ignored in this stub, so the view never snaps to a screen edge, unlike FloatingX,
            // where adsorption moves it to an edge after a drag.
            return this;
        }

        public Builder setEdgeAdsorbDirection(FxAdsorbDirection direction) {
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The view's position in screen pixels, x from the left and y from the top. */
        public Builder setOffsetXY(int x, int y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setScopeType(FxScopeType scope) {
            return this;
        }

        public FxAppHelper build() {
            return new FxAppHelper(this);
        }
    }
}
