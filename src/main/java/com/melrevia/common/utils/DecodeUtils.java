package com.melrevia.common.utils;

/**
 * Base64 解码（同 EncodeUtils.decode）
 */
public class DecodeUtils extends EncodeUtils {
}
