package com.melrevia.common.utils;

/**
 * JSON 数组转列表（同 JsonUtils.parseList）
 */
public class JsonArrayUtils extends JsonUtils {
}
