/*
 * Holds one reading preference: an id, a name and a picture URL. Callers read it back through
 * getPreferenceId.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 阅读偏好的一项
 */
public class PreferenceInfo {
    /**
     * FYPreferenceActivity treats an id of "1" as girl and any other value as boy.
     */
    private String preferenceId;
    private String name;
    private String picUrl;

    public String getPreferenceId() {
        return preferenceId;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
