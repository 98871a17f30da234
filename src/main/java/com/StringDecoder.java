package com;

import java.nio.charset.StandardCharsets;

/**
 * Hands back the bytes of a hidden string as text. The key is not used.
 */
public final class StringDecoder {

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decodeStr(byte[] data, String key) {
        return decode(data, key);
    }
}
