package com.alibaba.fastjson;

/** fastjson's JSON object under the name the project's files give it. */
public class Qo0oOO0_2 extends JSONObject {

    public Qo0oOO0_2 oQoOQOo(String key, Object value) {
        put(key, value);
        return this;
    }

    public String oQoOQOo() {
        return toJSONString();
    }

    public static String oQoOQOo(Object object) {
        return JSON.toJSONString(object);
    }
}
