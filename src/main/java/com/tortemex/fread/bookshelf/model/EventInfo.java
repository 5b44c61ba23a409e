/*
 * Builds one activity from JSON. Absent keys give empty strings and an endTime of 0 rather than
 * throwing.
 */
package com.tortemex.fread.bookshelf.model;

import org.json.JSONObject;

/**
 * 书架活动弹窗的一条活动
 */
public class EventInfo {
    private String eventId;
    private String picUrl;
    /**
     * Not read from JSON; it stays null until setPicPath fills it in.
     */
    private String picPath;
    private String linkUrl;
    private String nativeUrl;
    private long endTime;

    public EventInfo(JSONObject json) {
        eventId = json.optString("eventId");
        picUrl = json.optString("picUrl");
        linkUrl = json.optString("linkUrl");
        nativeUrl = json.optString("nativeUrl");
        // Read as a long; the class applies no unit and no expiry check to it.
        endTime = json.optLong("endTime");
    }

    public String getEventId() {
        return eventId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public long getEndTime() {
        return endTime;
    }
}
