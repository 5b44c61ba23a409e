/*
 * Holds a single int count, written through setScrolls and 0 by default.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 绑定手机礼包信息
 */
public class BindPhoneGiftInfo {
    private int scrolls;

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }
}
