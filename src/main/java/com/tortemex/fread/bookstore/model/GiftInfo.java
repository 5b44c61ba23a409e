/*
 * Has setters and no getters, so outside code can fill title, content, scrolls and iconUrl but
 * cannot read them back through this class.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 礼包信息
 */
public class GiftInfo {
    private String title;
    private String content;
    private String scrolls;
    private String iconUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
