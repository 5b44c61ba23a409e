/*
 * Reports whether this app's package is absent from every running process that the ActivityManager
 * marks as foreground importance.
 */
package com.tortemex.fread.framework.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 *  检查APP当前运行状态(前台or后台)
 *
 */

public class AppBackgroundUtils {

    public static boolean isAppInBackground(final Context context) {
        // The starting value is true, so the method returns "background" unless a foreground
        // process lists this package, including when no process is foreground.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // A process can host several packages, so every entry in pkgList is compared with
                // our package name; any single match is enough to clear the flag.
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

}
