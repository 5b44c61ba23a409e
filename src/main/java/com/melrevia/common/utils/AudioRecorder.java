/*
 * Records microphone audio to an AMR narrowband file at a fixed path with MediaRecorder, capped at
 * a maximum length in seconds (60 unless the constructor is given one). start() clears any old
 * file, builds and starts the recorder, notes the start time, then saves the music-stream volume
 * percent and mutes it through VolumeController. stop() releases the recorder, fixes the final
 * duration and restores the saved volume. getDuration and getRemainingTime report the live elapsed
 * time while recording and the fixed value once stop() has set it. A successful start() must be
 * followed by stop(), or the volume stays muted.
 */
package com.melrevia.common.utils;

import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder {
    private final int defaultDuration = 60;
    private String filePath;
    private int maxDuration = defaultDuration;
    private long startTime = 0;
    /**
     * Zero means stop() has not stored a length, so getDuration works it out from startTime
     * instead.
     */
    private int duration = 0;
    /**
     * Volume percent captured by start() just before muting, put back by stop().
     */
    private int savedVolume;
    private MediaRecorder recorder = null;

    public AudioRecorder(String path) {
        try {
            filePath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AudioRecorder(String path, int iMaxDuration) {
        try {
            filePath = path;
            maxDuration = iMaxDuration;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public int getAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude gives the peak since its last call, measured against a floor of 600.
            // For example, a peak of 6000 gives a ratio of 10, which gives 20 dB. Any ratio of 1
            // or less gives 0.
            double ratio = (double) recorder.getMaxAmplitude() / 600;
            double db = 0;// 分贝
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            return (int) db;
        } else {
            return 0;
        }

    }

    public String getFilePath() {
        return filePath;
    }

    public int getDuration() {
        int iDuration = 0;
        if (duration == 0) {
            long millisecond = CommonUtils.getCurrentTimeMillis() - startTime;
            // Less than 100 ms since start returns -1. Otherwise whole seconds are truncated, so
            // 1500 ms gives 1.
            if (millisecond < 100) {
                return -1;
            }
            iDuration = (int) (millisecond / 1000);
        } else {
            iDuration = duration;
        }
        return iDuration;
    }

    public int getRemainingTime() {
        int duration = maxDuration - getDuration();
        // Clamped so a clock that has run past maxDuration never yields a negative remainder.
        if (duration < 0) {
            duration = 0;
        }
        return duration;
    }

    public boolean start() {
        try {
            // Clearing the old file first means a failed start never leaves a stale recording at
            // filePath.
            deleteFile();
            File file = new File(filePath);
            File dir = file.getParentFile();
            // For a path with no parent, getParentFile is null and the NPE is caught below, so
            // start() returns false.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // stop() and the failure path both null the recorder, so in practice every successful
            // start configures a fresh one.
            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                //设置最大录制时间
                recorder.setMaxDuration(maxDuration * 1000);
                recorder.setOutputFile(filePath);
            }
            recorder.prepare();
            recorder.start();
            startTime = CommonUtils.getCurrentTimeMillis();
            duration = 0;
            // Saving and muting come after recorder.start(), so a start that throws earlier leaves
            // the volume untouched.
            savedVolume = VolumeController.getInstance().getVolumePercent();
            VolumeController.getInstance().setVolumePercent(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }
        return true;
    }

    public void stop() {
        try {
            if (recorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // captured. It is caught here so release and the volume restore still run.
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();
                recorder = null;
                duration = (int) ((CommonUtils.getCurrentTimeMillis() - startTime) / 1000);
                // The recorder halts itself at maxDuration, but the clock keeps going. For
                // example, 65000 ms with a cap of 60 gives 65, which is clamped to 60.
                if (duration > maxDuration) {
                    duration = maxDuration;
                }
                VolumeController.getInstance().setVolumePercent(savedVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
