/*
 * Static helpers. One formats second counts as clock text; the other reports whether the given
 * package still has a UI task among the calling app's tasks.
 */
package com.tortemex.audiobooklib.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Locale;

/**
 * 播放时间格式化和应用前台状态
 */
public class AndroidUtils {

    public static String formatSecondsClock(int seconds) {
        // Widens the int to long and reuses the long formatter.
        return formatSecondsClockLong(seconds);
    }

    // 秒数转成 mm:ss，满一小时为 h:mm:ss
    public static String formatSecondsClockLong(long seconds) {
        // Negative input is clamped, so -5 prints as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 gives h=1, m=2, s=5 and prints 1:02:05, while 125 gives h=0 and prints
        // 02:05. Locale.US keeps the digits ASCII whatever the device locale is.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 应用还有界面任务时返回 1，界面已全部关闭（进程只剩服务）时返回 0
     */
    public static int getTopActivityState(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // getAppTasks lists only the calling app's own tasks. The first task whose base
            // activity belongs to packageName ends the search with 1.
            for (ActivityManager.AppTask task : manager.getAppTasks()) {
                ComponentName base = task.getTaskInfo().baseActivity;
                if (base != null && packageName.equals(base.getPackageName())) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
