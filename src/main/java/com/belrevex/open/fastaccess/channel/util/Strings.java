/*
 * Treats null and zero-length strings alike; a string of only whitespace counts as non-empty.
 */
package com.belrevex.open.fastaccess.channel.util;

public class Strings {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
