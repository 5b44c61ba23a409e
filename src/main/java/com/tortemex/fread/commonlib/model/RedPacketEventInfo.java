/*
 * Holds an open flag and a long read-time threshold, both with setters; only readtime has a
 * getter.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 阅读红包活动:是否开启,以及领取所需的阅读时长
 */
public class RedPacketEventInfo {

    private boolean open;
    private long readtime;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public long getReadtime() {
        return readtime;
    }

    public void setReadtime(long readtime) {
        this.readtime = readtime;
    }
}
