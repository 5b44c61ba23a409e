/*
 * Static wrappers around android.util.Log. The no-argument methods log the caller's class, method
 * and line under one tag, logSeparator logs a fixed line, and logNetError logs a warning with the
 * caller. The methods taking a message log its String.valueOf text under the default tag or a
 * given tag. Many names share the same behavior and differ only in level.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

/**
 * 日志工具:无参的方法记下调用处(类.方法:行号),带参的方法记下内容
 */
public class LogUtils {

    private static final String TAG = "FYReader";

    /**
     * Must be called straight from a public method of this class. Frame 0 is caller itself, frame
     * 1 the wrapper, frame 2 the code that called the wrapper; an extra call layer would report
     * the wrong place.
     */
    private static String caller() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    /**
     * Each of these logs at debug level; only the method name differs.
     */
    public static void trace() { Log.d(TAG, caller()); }
    public static void log() { Log.d(TAG, caller()); }
    public static void logCall() { Log.d(TAG, caller()); }
    public static void logCaller() { Log.d(TAG, caller()); }
    public static void logTrace() { Log.d(TAG, caller()); }
    public static void logMethod() { Log.d(TAG, caller()); }
    public static void printTrace() { Log.d(TAG, caller()); }
    public static void logEntry() { Log.d(TAG, caller()); }
    public static void logEnd() { Log.d(TAG, caller()); }
    public static void logInit() { Log.d(TAG, caller()); }
    public static void logFinish() { Log.d(TAG, caller()); }
    public static void logRequestEnd() { Log.d(TAG, caller()); }
    /**
     * The only no-argument method that does not report its call site.
     */
    public static void logSeparator() { Log.d(TAG, "----------------"); }
    /**
     * caller is called directly here, so the stack depth stays the same as in the other wrappers.
     */
    public static void logNetError() { Log.w(TAG, "network error at " + caller()); }
    public static void flush() { Log.d(TAG, caller()); }
    public static void flushLogs() { Log.d(TAG, caller()); }
    public static void clearMark() { Log.d(TAG, caller()); }

    /**
     * String.valueOf turns a null message into "null" instead of throwing.
     */
    public static void log(Object msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void debug(Object msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void logDebug(Object msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void verbose(Object msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void info(Object msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void logInfo(Object msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void print(Object msg) { Log.i(TAG, String.valueOf(msg)); }
    /**
     * Uses string concatenation, which likewise prints a null message as "null".
     */
    public static void mark(Object msg) { Log.i(TAG, "mark " + msg); }
    public static void dumpList(Object list) { Log.d(TAG, String.valueOf(list)); }
    public static void warn(Object msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void e(Object msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void error(Object msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void logError(Object msg) { Log.e(TAG, String.valueOf(msg)); }

    /**
     * Same levels as above, but under the tag passed in instead of the default tag.
     */
    public static void log(String tag, Object msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logWithTag(String tag, Object msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logTagged(String tag, Object msg) { Log.d(tag, String.valueOf(msg)); }
    public static void debug(String tag, Object msg) { Log.d(tag, String.valueOf(msg)); }
    public static void debugWithTag(String tag, Object msg) { Log.d(tag, String.valueOf(msg)); }
    public static void verbose(String tag, Object msg) { Log.v(tag, String.valueOf(msg)); }
    public static void i(String tag, Object msg) { Log.i(tag, String.valueOf(msg)); }
    public static void info(String tag, Object msg) { Log.i(tag, String.valueOf(msg)); }
    public static void infoWithTag(String tag, Object msg) { Log.i(tag, String.valueOf(msg)); }
    public static void printWithTag(String tag, Object msg) { Log.i(tag, String.valueOf(msg)); }
}
