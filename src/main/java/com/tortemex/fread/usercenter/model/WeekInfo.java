/*
 * Mutable holder for one day of the sign-in week: an id, title, subtitle, a status code and a
 * separate localStatus.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 签到周历的一天；localStatus 为本地标记的已签
 */
public class WeekInfo {
    private String weekId;
    private String title;
    private String subtitle;
    /**
     * status and localStatus are separate ints that both default to 0. Setting localStatus leaves
     * status untouched, so readers choose which one to trust.
     */
    private int status;
    private int localStatus;

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }
}
