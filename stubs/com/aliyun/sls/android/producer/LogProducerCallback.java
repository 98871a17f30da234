package com.aliyun.sls.android.producer;

/** Stand-in for the log producer SDK: how a sent log ended. */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
