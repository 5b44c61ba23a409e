/*
 * Writes analytics messages to logcat at debug level under the caller's tag.
 */
package com.tortemex.analytics;

import android.util.Log;

/**
 * 统计模块日志
 */
public class FyLogger {
    public static void logWrite(String tag, String msg) {
        Log.d(tag, msg);
    }
}
