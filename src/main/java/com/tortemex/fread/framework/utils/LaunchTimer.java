/*
 * Measures launch times in milliseconds with a static map from key to start timestamp. markStart
 * records or overwrites the start for a key; elapsedSince returns the time since that start and
 * removes the entry, so each start is measured at most once.
 */
package com.tortemex.fread.framework.utils;

import java.util.HashMap;

/**
 * 应用启动计时器
 *
 */

public class LaunchTimer {
    // hot start
    public final static String HOT_START_KEY = "hot_start";
    // cold start
    public final static String COLD_START_KEY = "cold_start";

    /**
     * Shared by all callers across the process; keys other than the two constants are allowed but
     * are not cleared by reset.
     */
    private static HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * reset sets this to 0; nothing in this class writes it otherwise.
     */
    public static long launchDuration = 0;

    /**
     * 标记启动开始时间
     */
    public static void markStart(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        startTimes.put(key, currentTimeMillis);
    }

    /**
     * 重置,清除所有历史开始时间记录
     */
    public static void reset() {
        clearStart(HOT_START_KEY);
        clearStart(COLD_START_KEY);
        launchDuration = 0;
    }

    /**
     * 清除启动开始时间
     */
    public static void clearStart(String key) {
        startTimes.remove(key);
    }

    /**
     * 标记启动结束时间，并获取启动耗时
     */
    public static long elapsedSince(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        final Long startTime = startTimes.get(key);
        if (startTime == null) {
            // -1 signals that there was no start for this key or that it was already measured, for
            // example on a second call after one markStart.
            return -1;
        }
        clearStart(key);      // 避免重复计量
        return currentTimeMillis - startTime;
    }
}
