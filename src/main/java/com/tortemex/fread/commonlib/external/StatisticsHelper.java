/*
 * Statistics hooks that write only to Logcat. Every event variant funnels into onEvent(context,
 * id, params), which logs the context's simple class name, the event id and the params map. The
 * page resume and pause calls log the activity's class name.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 统计埋点:记录事件名、参数和页面的进入与离开
 */
public class StatisticsHelper {

    private static final String TAG = "Statistics";

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // Example: a context of class MainActivity, id open and params {k=v} log "MainActivity
        // open {k=v}". A null context or null params just drops that part.
        Log.i(TAG, (context == null ? "" : context.getClass().getSimpleName() + " ") + eventId + (params == null ? "" : " " + params));
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void logEventWithParams(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void recordEventWithValue(Context context, String eventId, String key, String value) {
        // singletonMap gives an immutable map holding exactly this one pair. A null key or value
        // is accepted.
        onEvent(context, eventId, java.util.Collections.singletonMap(key, value));
    }

    public static void report(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void trackEventWithParam(Context context, String eventId, String key, String value) {
        // Alias of recordEventWithValue.
        recordEventWithValue(context, eventId, key, value);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void onPageResume(Activity activity) {
        // activity must be non-null, unlike the context in onEvent.
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
