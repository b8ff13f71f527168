/*
 * Provides twenty-three shared String constants, each built once by StringDecoder.decode from a
 * byte array and a key string during class initialization. Because each value comes from a method
 * call, none is a compile-time constant: callers' copies are not inlined, and the first read of
 * any field runs every decode call in declaration order.
 */
package com.jaltalor.ad;

import com.StringDecoder;

/**
 * If any decode call throws, class initialization fails with ExceptionInInitializerError, and
 * every later access to this class throws NoClassDefFoundError.
 */
public class EncodedStrings {
    public static final String encodedText01 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText02 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText03 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText04 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText05 = StringDecoder.decode(new byte[]{},
            "");

    /**
     * new byte[0] and new byte[]{} both create a zero-length array, so this call gets the same
     * kind of input as the others.
     */
    public static final String encodedText06 = StringDecoder.decode(new byte[0], "");

    public static final String encodedText07 = StringDecoder.decode(new byte[0], "");

    public static final String encodedText08 = StringDecoder.decode(new byte[0], "");

    public static final String encodedText09 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText10 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText11 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText12 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText13 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText14 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText15 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText16 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText17 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText18 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText19 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText20 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText21 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText22 = StringDecoder.decode(new byte[]{}, "");

    public static final String encodedText23 = StringDecoder.decode(new byte[]{}, "");
}
