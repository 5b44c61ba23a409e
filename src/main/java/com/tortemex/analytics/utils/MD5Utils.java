/*
 * Hashes the UTF-8 bytes and prints each byte as two lowercase hex digits, masking with 0xff so
 * that -1 becomes ff. Any failure, including null text, returns an empty string.
 */
package com.tortemex.analytics.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5Utils {
    public static String MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
