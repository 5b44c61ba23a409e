/*
 * Tab descriptor; TabIndicatorHelper shows titleName on each tab. Being Serializable lets it sit
 * inside the serialized BookRoomDataBean.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * 频道标签：书城、书库、排行榜的 Tab 信息
 */
public class TabTitleIBean implements Serializable {
    private String titleID;
    private String titleName;
    private String clsID;
    private String type;
    private String url;

    public TabTitleIBean() {
    }

    /**
     * Builds a tab from only a category id and a name; titleID, type and url stay null.
     */
    public TabTitleIBean(String clsID, String titleName) {
        this.clsID = clsID;
        this.titleName = titleName;
    }

    public String getTitleID() {
        return titleID;
    }

    public void setTitleID(String titleID) {
        this.titleID = titleID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getClsID() {
        return clsID;
    }

    public void setClsID(String clsID) {
        this.clsID = clsID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
