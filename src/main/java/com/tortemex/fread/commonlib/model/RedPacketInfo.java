/*
 * Mutable red packet record whose id and scroll count are both Strings, so any arithmetic needs
 * parsing first.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 领到的红包:编号和书券数
 */
public class RedPacketInfo {

    private String redPacketId;
    private String scrolls;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getScrolls() {
        return scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }
}
