/*
 * Answers two process questions through Android system services: whether this app holds a given
 * permission, and which process name belongs to a given pid.
 */
package com.tortemex.fread.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * App 进程判断工具类
 *
 */
public class ProcessUtils {

    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String DEVICE_KEY = "device";

    public static boolean hasPermission(Context ctx, String permission) {
        PackageManager pm = ctx.getPackageManager();
        // Checks the permission for this app's own package name, so it reports only this app's
        // grant.
        if (pm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Scans the running-process list for an exact pid match and returns null when the
     * ActivityManager or the list is unavailable, or when no entry has that pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = null;
        if (am != null) {
            runningApps = am.getRunningAppProcesses();
        }
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
