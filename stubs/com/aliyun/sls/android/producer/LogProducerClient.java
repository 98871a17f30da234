package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the log producer SDK: the log server can't be had, so the client keeps each log and
 * answers through the callback, refusing logs without credentials.
 */
public class LogProducerClient {
    public static final int UNAUTHORIZED = 401;

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        int size = log.getContent().toString().length();
        if (config.getAccessKeyId().isEmpty()) {
            callback.onCall(UNAUTHORIZED, UUID.randomUUID().toString(), "no security token", size, size);
            return;
        }
        logs.add(log);
        callback.onCall(0, UUID.randomUUID().toString(), "", size, size);
    }
}
