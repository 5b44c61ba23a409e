/*
 * Mutable share payload of title, description, icon address and link address. Each is a String
 * that stays null until its setter runs. ShareEntity holds it as adInfo.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 分享内容:标题、描述、图标和链接
 */
public class NewShareInfo {

    private String title;
    private String content;
    private String iconUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
