package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

/**
 * Replacement for the floating-view library, under the names the project calls: the settings of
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
        public Builder oQoOQOo(boolean debug) {
            return this;
        }

        public Builder oQoOQOo(Application application) {
            this.application = application;
            return this;
        }

        public Builder oQoOQOo(String tag) {
            this.tag = tag;
            return this;
        }

        /** Edge adsorption switch. */
        public Builder o00QO0O(boolean adsorb) {
            return this;
        }

        public Builder oQoOQOo(FxAdsorbDirection direction) {
            return this;
        }

        public Builder oQoOQOo(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The view's position in screen pixels, x from the left and y from the top. */
        public Builder oQoOQOo(int x, int y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public Builder oQoOQOo(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder oQoOQOo(FxScopeType scope) {
            return this;
        }

        public FxAppHelper o00QO0O() {
            return new FxAppHelper(this);
        }
    }
}
