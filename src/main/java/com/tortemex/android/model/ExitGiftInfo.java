/*
 * Bean for the exit-retention gift: an image URL and an int count, both freely settable and
 * defaulting to null and 0.
 */
package com.tortemex.android.model;

/**
 * 退出挽留的新人礼包：图片与可领书券数
 */
public class ExitGiftInfo {
    private String newPicUrl;
    private int newScrolls;

    public String getNewPicUrl() {
        return newPicUrl;
    }

    public void setNewPicUrl(String newPicUrl) {
        this.newPicUrl = newPicUrl;
    }

    public int getNewScrolls() {
        return newScrolls;
    }

    public void setNewScrolls(int newScrolls) {
        this.newScrolls = newScrolls;
    }
}
