package com.aliyun.sls.android.producer;

/** Stand-in for the log producer SDK: a producer that can't be made. */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
