package com.aliyun.sls.android.producer;

import android.content.Context;

/** Stand-in for the log producer SDK: where logs go and the credentials they go with. */
public class LogProducerConfig {
    private final String endpoint;
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";

    public LogProducerConfig(Context context, String endpoint, String project, String logStore)
            throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("no context");
        }
        this.endpoint = endpoint + "/" + project + "/" + logStore;
    }

    /**
     * Both drop settings are ignored by this stub, while the log SDK applies them to the logs it
     * holds.
     */
    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId == null ? "" : accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String toString() {
        return endpoint;
    }
}
