/*
 * Wraps the system AudioManager in one lazily created, process-wide instance that reads and sets
 * the music-stream volume as a percentage of its maximum. Both directions use integer division, so
 * a value written and read back can drift downward. The constructor reads
 * AppContextHolder.context, which must be set before the first getInstance call.
 */
package com.melrevia.common.utils;

import android.content.Context;
import android.media.AudioManager;

import app.AppContextHolder;

public class VolumeController {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VolumeController instance = null;
    private AudioManager audioManager = null;

    private VolumeController() {
        audioManager = (AudioManager) AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeController getInstance() {
        if (instance == null) {
            synchronized (VolumeController.class) {
                if (instance == null) {
                    instance = new VolumeController();
                }
            }
        }
        return instance;
    }

    /**
     * 获取系统音量百分比
     */
    public int getVolumePercent() {
        if (null == audioManager) {
            return 0;
        }

        // Truncating example: with a max of 15 and a current level of 7, 700 / 15 gives 46.
        return 100 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置系统音量百分比
     *
     * @param volumePrecent 百分比值(0~100)
     */
    public void setVolumePercent(final int volumePrecent) {
        if (null == audioManager) {
            return;
        }

        // Out-of-range values are silently ignored rather than clamped.
        if (volumePrecent < 0 || volumePrecent > 100) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a max of 15, setting 46% gives 690 / 100 = 6, so the 7 above comes back as 6. Flags
        // of 0 show no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                ((max * volumePrecent) / 100), 0);
    }
}
