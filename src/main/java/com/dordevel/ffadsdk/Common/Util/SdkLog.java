/*
 * Static logging helpers that all write under the "FFAdSdk" tag. Debug and info output depends on
 * the DEBUG constant, which is false, so those methods print nothing. The error-level methods
 * always log.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.util.Log;

public class SdkLog {
    /**
     * Setting this to true turns on debug, info and debugThrowable output, plus the debug line in
     * logWithThrowable.
     */
    public static final boolean DEBUG = false;

    public static void debug(String message) {
        if (DEBUG){
            Log.d("FFAdSdk", message);
        }
    }

    public static void logError(String str){
            Log.e("FFAdSdk", str);
    }

    public static void debugThrowable(String message, Throwable t) {
        if (DEBUG) {
            if (t == null) {
                Log.d("FFAdSdk", message);
            } else {
                Log.d("FFAdSdk", message, t);
            }
        }
    }

    public static void info(String message) {
        if (DEBUG) {
            Log.i("FFAdSdk", message);
        }
    }

    public static void logThrowable(String message, Throwable t) {
        if (t == null) {
            Log.e("FFAdSdk", message);
        } else {
            Log.e("FFAdSdk", message, t);
        }
    }

    public static void logMessage(String str) {
        logWithThrowable(str, (Throwable) null);
    }

    /**
     * Writes the message at debug level only when DEBUG is set. It then always logs at error
     * level, with the stack trace when a throwable is given.
     */
    public static void logWithThrowable(String str, Throwable th) {
        if (DEBUG){
            Log.d("FFAdSdk", str);
        }
        logThrowable(str, th);
    }

    public static void logErrorOnly(String str) {
        Log.e("FFAdSdk", str);
    }
}
