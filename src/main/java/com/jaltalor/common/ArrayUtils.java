/*
 * Copies id arrays, turning null into an empty array, and prints them as text.
 */
package com.jaltalor.common;

import java.util.Arrays;

public final class ArrayUtils {

    public static String[] copyOf(String[] ids) {
        return ids == null ? new String[0] : ids.clone();
    }

    public static String format(String[] ids) {
        return Arrays.toString(ids);
    }
}
