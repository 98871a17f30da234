/*
 * Holds an array of IDs parsed from a single string and hands them out in a cycle through next.
 * parse falls back to a one-element array holding DEFAULT_ID when the input is empty or fails the
 * pattern check, and otherwise splits the input. EMPTY is built through parse during class setup.
 * It must stay declared after DEFAULT_ID, or its array would hold null.
 */
package com.jaltalor.ad.loader;

import android.text.TextUtils;

import com.StringDecoder;

import java.util.Arrays;

/**
 * A list of strings handed out in round-robin order.
 */
public class RoundRobinIds {
    public static final String DEFAULT_ID = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_1 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_2 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_3 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_4 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_5 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_6 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_7 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_8 = StringDecoder.decode(new byte[]{}, "");
    public static final String TOKEN_9 = StringDecoder.decode(new byte[]{}, "");

    private static final String ID_PATTERN = StringDecoder.decode(new byte[]{}, "");

    public static final RoundRobinIds EMPTY = parse(StringDecoder.decode(new byte[]{}, ""));

    private String[] ids = null;
    private int cursor = 0;

    public String next() {
        // Only an instance built with the constructor instead of parse has null ids. An empty
        // array comes from a split that yields no pieces.
        if (ids == null || ids.length <= 0) {
            return DEFAULT_ID;
        }
        String token = ids[cursor];
        // Example: with 3 IDs and cursor 2, this returns ids[2] and sets cursor back to 0.
        cursor = (cursor + 1) % ids.length;
        return token;
    }

    private static boolean isValidList(String source) {
        return source.matches(StringDecoder.decode(new byte[]{}, ""));
    }

    public static RoundRobinIds parse(String source) {
        RoundRobinIds list = new RoundRobinIds();
        // TextUtils.isEmpty is true for both null and "", so a null source also gets the default
        // list.
        if (TextUtils.isEmpty(source) || !isValidList(source)) {
            list.ids = new String[]{DEFAULT_ID};
        } else {
            // String.split drops trailing empty pieces, so the array may be shorter than the
            // number of separators plus one.
            list.ids = source.split(StringDecoder.decode(new byte[]{}, ""));
        }
        list.cursor = 0;
        return list;
    }

    @Override
    public String toString() {
        return Arrays.toString(ids);
    }
}
