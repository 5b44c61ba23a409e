/*
 * Parses text into double, float or int, returning the caller's default when the input is null,
 * empty or not a valid number. Each method checks emptiness first and catches any parse exception,
 * so none of them throws on bad input.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;

/**
 * 安全转换:防止抛出异常
 *
 */
public class SafeParseUtils {

    public static double parseDoubleOr(String sValue, double defValue) {
        if (TextUtils.isEmpty(sValue)) {
            return defValue;
        }
        try {
            // Accepts the forms Double.parseDouble takes, such as "1e3" giving 1000.0; "abc" falls
            // to the catch and returns the default.
            double value = Double.parseDouble(sValue);
            return value;
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float parseFloatOr(String sValue, float defValue) {
        if (TextUtils.isEmpty(sValue)) {
            return defValue;
        }
        try {
            float value = Float.parseFloat(sValue);
            return value;
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int parseIntOr(String sValue, int defValue) {
        if (TextUtils.isEmpty(sValue)) {
            return defValue;
        }
        try {
            // Decimal text like "1.5" and values outside int range both throw inside parseInt and
            // yield the default.
            int value = Integer.parseInt(sValue);
            return value;
        } catch (Exception e) {
            return defValue;
        }
    }
}
