/*
 * Forwards the resumed activity to StatisticsHelper.onPageResume.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;

import com.tortemex.fread.commonlib.external.StatisticsHelper;

/**
 * 页面工具
 */
public class ActivityUtils {

    /** 记录页面的进入 */
    public static void onActivityResumed(Activity activity) {
        StatisticsHelper.onPageResume(activity);
    }
}
