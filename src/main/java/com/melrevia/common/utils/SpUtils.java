/*
 * Keeps playback records in the private SharedPreferences file audio_play. The getters return null
 * for a key that was never written.
 */
package com.melrevia.common.utils;

import android.content.Context;

/**
 * 播放相关的本地记录
 */
public class SpUtils {
    private static final String PREF_NAME = "audio_play";

    public static String getLastPlayChapter(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("last_play_chapter", null);
    }

    public static String getPlayingCover(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("playing_cover", null);
    }

    public static void setPlayingCover(Context context, String url) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to
        // getPlayingCover at once.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("playing_cover", url).apply();
    }
}
