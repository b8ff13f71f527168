package com;

/**
 * Stand-in for the string obfuscator's runtime, which can't be had: it decodes nothing
 * and gives an empty string for every hidden string.
 */
public final class StringDecoder {
    public static String decode(byte[] data, String key) {
        return "";
    }

    public static String d(byte[] data, String key) {
        return decode(data, key);
    }
}
