/*
 * Reads device and app facts: the current time as text, the OS version and device model, the app's
 * internal files path, a storage root chosen by external-storage state, free bytes under a path,
 * and string resources. The package-name, data-path and string-resource lookups go through
 * AppContextHolder.context, so that context must be set before those methods are called.
 */
package com.tortemex.fread.framework.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.AppContextHolder;

/**
 * App 设备相关信息
 *
 */
public class DeviceInfoUtils {

    public static String getCurrentTime() {
        Date nowTime = new Date();
        // The pattern uses the device's default locale, and the time is the moment of the call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String curTime = formatter.format(nowTime);
        return curTime;
    }

    public static String getDataPath() {
        // With the data directory at "/data" and package "com.a.b", this builds
        // "/data/data/com.a.b/files".
        return Environment.getDataDirectory() + "/data/" + getAppPackageName() + "/files";
    }

    public static String getAppPackageName() {
        return AppContextHolder.context.getPackageName();
    }

    public static String getDeviceModel() {
        try {
            String model = Build.MODEL;
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStoragePath() {
        // External storage is chosen only when it is mounted and its root is writable; otherwise
        // the path falls back to the app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite()) {
            return getExternalStoragePath();
        } else {
            return getDataPath();
        }
    }

    public static long getAvailableSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long freeBlocks = statFs.getAvailableBlocks();
        // Both factors are longs, so a large volume does not overflow: 1000 free blocks of 4096
        // bytes give 4,096,000 bytes.
        return freeBlocks * blockSize;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStringRes(int resId) {
        return AppContextHolder.context.getString(resId);
    }

    public static String getOsVersion() {
        try {
            String version = Build.VERSION.RELEASE;
            if (version != null) {
                return version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
