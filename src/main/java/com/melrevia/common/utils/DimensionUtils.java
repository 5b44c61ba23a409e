/*
 * Converts dp to pixels using the screen density; the int overloads and the notch query just
 * delegate to other methods.
 */
package com.melrevia.common.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtils {

    public static int dpToPx(Context context, double dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.625 gives
        // 26.25 + 0.5, truncated to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getNotchHeight(Context context) {
        return NotchUtils.getNotchHeight(context);
    }
}
