/*
 * Wraps fastjson conversions so that failures come back as "", null or false instead of
 * exceptions. It also checks whether a string parses as a JSON object or array, and whether
 * strings count as usable values.
 */
package com.tortemex.fread.framework.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonUtils {

    /**
     * 将对象转为JSON字符串
     */
    public static String toJsonString(Object obj) {
        // Any exception thrown during serialization is discarded, and the method falls through to
        // return "".
        try {
            return JSON.toJSONString(obj);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 将字符串转为对象
     */
    public static final <T> T parseObject(String json, Class<T> clazz) {
        // Input that TextFormatUtils.isBlank reports as blank returns null before fastjson is
        // called. A parse failure prints a stack trace and also returns null.
        if (TextFormatUtils.isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串转为对象parseArray
     */
    public static final <T> List<T> parseArray(String json, Class<T> clazz) {
        if (TextFormatUtils.isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isJson(String json) {
        // The object form is tried first, and isJsonObject prints a stack trace when it fails, so
        // a valid array string logs one before isJsonArray accepts it.
        if (isJsonObject(json)) {
            return true;
        }
        if (isJsonArray(json)) {
            return true;
        }
        return false;
    }

    //判断是否为 json 数组
    public static boolean isJsonArray(String json) {
        try {
            JSON.parseArray(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJsonObject(String json) {
        try {
            JSON.parseObject(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    //判断字符串是否有效
    public static boolean isValidString(String s) {
        // Null, empty, and the word null in any letter case (for example "NULL") are all treated
        // as invalid, while a string of spaces passes.
        if (s == null || s.toLowerCase().equals("null") || s.length() <= 0) {
            return false;
        }
        return true;
    }

    //判断多个字符串是否有效(全部有效)
    public static boolean isValidStrings(String[] strings) {
        // Applies the same rule as isValidString to each element and stops at the first invalid
        // one, so an empty array returns true.
        for (String s : strings) {
            if (s == null || s.toLowerCase().equals("null") || s.length() <= 0) {
                return false;
            }
        }
        return true;
    }
}
