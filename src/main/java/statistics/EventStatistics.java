/*
 * Funnels many alias methods into one private record step, which names the event's source, logs it
 * and forwards it to the analytics manager. The only state is a static application Context set by
 * init. Until init runs, record returns before logging, so early events vanish. The public methods
 * differ only in what they pass as the value: nothing, a map or a string.
 */
package statistics;

import android.content.Context;
import android.util.Log;

import com.tortemex.analytics.FyAnalyticsManager;

import java.util.Map;

/**
 * Counts the app's statistics events. The first argument of every call names where the event
 * comes from (an activity, fragment, view, adapter or class name); all forms end in record(),
 * which hands the event to the analytics queue (FyAnalyticsManager): a text value as its label, the
 * source as its refer, a map as its params.
 */
public class EventStatistics {
    private static final String TAG = "EventStatistics";
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so the static field does not
        // hold an activity alive.
        appContext = context.getApplicationContext();
    }

    private static void record(Object source, String eventId, Object value) {
        if (appContext == null) {
            return;
        }
        // A String source is used as it is, null becomes an empty name, and anything else becomes
        // its simple class name, so passing a HomeActivity instance records HomeActivity.
        String from = source instanceof String ? (String) source : source == null ? "" : source.getClass().getSimpleName();
        Log.d(TAG, eventId + " " + from + " " + (value == null ? "" : value));
        // The event type is always the literal event. A String value fills the label argument, a
        // Map fills the params argument through an unchecked raw cast, and null fills neither.
        FyAnalyticsManager.getInstance().event("event", eventId, value instanceof String ? (String) value : null, from, null,
                value instanceof Map ? (Map) value : null, null);
    }

    public static void onEvent(Object source, String eventId) {
        record(source, eventId, null);
    }

    public static void onEvent(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    public static void onEventWithMap(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    /**
     * Page events take the same path as onEvent; nothing marks them as page views.
     */
    public static void onPageEvent(Object source, String eventId) {
        record(source, eventId, null);
    }

    public static void logEvent(Object source, String eventId) {
        record(source, eventId, null);
    }

    public static void logEvent(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    public static void logEventWithParams(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    public static void trackEvent(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    public static void trackEvent(Object source, String eventId, String value) {
        record(source, eventId, value);
    }

    public static void trackEventOnly(Object source, String eventId) {
        record(source, eventId, null);
    }

    public static void trackEventWithParams(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    public static void trackClick(Object source, String eventId, String scheme) {
        record(source, eventId, scheme);
    }

    public static void trackClickEvent(Object source, String eventId, String scheme) {
        record(source, eventId, scheme);
    }

    public static void reportEvent(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }

    public static void reportEventWithValue(Object source, String eventId, String value) {
        record(source, eventId, value);
    }

    public static void sendEvent(Object source, String eventId, Map<String, ?> params) {
        record(source, eventId, params);
    }
}
