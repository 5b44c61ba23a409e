/*
 * Converts between dp, sp and pixels using the density from the given context's display metrics,
 * with one truncating and one rounding dp-to-pixel variant.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 广告布局的尺寸换算
 */
public class AdImageUtils {

    public static int dpToPx(Context context, int dp) {
        // Truncates toward zero: 3 dp at density 2.625 is 7.875, giving 7 here, while
        // dpToPxRounded gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxRounded(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
