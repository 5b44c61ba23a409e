/*
 * Mutable bean for one sleep-timer option, with a display label and a UI selection flag.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * 定时关闭选项：mode 0 不开启，1 播完本集，2 倒计时 time 秒
 */
public class TimeEntry {
    /**
     * Selection flag for the option list, false until a caller sets it.
     */
    public boolean isChecked;
    private int mode;
    private String show;
    private long time;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
