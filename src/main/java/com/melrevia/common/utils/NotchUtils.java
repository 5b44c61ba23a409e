/*
 * Treats the device as notched when the framework string resource config_mainBuiltInDisplayCutout
 * exists and is non-empty, and then reports the system status bar height in pixels; otherwise the
 * result is 0.
 */
package com.melrevia.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * 刘海屏高度：有刘海时取状态栏高度，否则为 0
 */
public class NotchUtils {

    public static int getNotchHeight(Context context) {
        Resources res = context.getResources();
        int cutoutId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        if (cutoutId == 0 || TextUtils.isEmpty(res.getString(cutoutId))) {
            return 0;
        }
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
