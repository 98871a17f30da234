package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK: the SDK's init settings. */
public class VAdConfig {
    private final String mediaId;

    private VAdConfig(Builder builder) {
        this.mediaId = builder.mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private String mediaId;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setCustomController(VCustomController customController) {
            // This stub drops the controller, while the vivo SDK asks it which device data it may
            // use.
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig(this);
        }
    }
}
