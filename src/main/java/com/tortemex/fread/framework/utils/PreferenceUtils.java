/*
 * Reads and writes typed values in the app's default SharedPreferences, fetched anew on every call
 * through the context in AppContextHolder. Writes use apply(), which updates memory at once and
 * saves to disk in the background without reporting errors. put and save are aliases of putString,
 * and getStringOrDefault is an alias of getString with a default.
 */
package com.tortemex.fread.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.AppContextHolder;

/**
 * 应用默认偏好设置的读写
 */
public class PreferenceUtils {

    /**
     * AppContextHolder.context must be set before the first call to any method here.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, not null.
        return prefs().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getStringOrDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A key stored under another type throws ClassCastException instead of returning defValue.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
