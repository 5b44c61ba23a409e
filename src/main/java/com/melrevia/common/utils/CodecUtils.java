/*
 * Thin static wrappers that pass their argument to the inherited encode and decode methods and
 * return the result.
 */
package com.melrevia.common.utils;

/**
 * Base64 编解码
 */
public class CodecUtils extends EncodeUtils {

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBytes(String data) {
        return decode(data);
    }
}
