package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the log producer SDK: one log record of key-value pairs. */
public class Log {
    private final LinkedHashMap<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContent(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    public Map<String, String> getContent() {
        return content;
    }
}
