/*
 * Stores the privacy consent flag in the private fy_analytics preferences through
 * AppContextHolder.context, which must already be set. isAgree returns false until
 * setIsAgree(true) has been called.
 */
package com.tortemex.analytics;

import android.content.Context;

import app.AppContextHolder;

/**
 * 用户是否已同意隐私协议；同意之前不记录统计事件
 */
public class FyEventManager {
    private static final String PREF_NAME = "fy_analytics";
    private static final String KEY_AGREE = "is_agree";

    public static void setIsAgree(boolean agree) {
        AppContextHolder.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREE, agree).apply();
    }

    public static boolean isAgree() {
        return AppContextHolder.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREE, false);
    }
}
