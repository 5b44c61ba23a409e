/*
 * Mutable title and url pair for one channel tab; both stay null until set.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 频道标签:标题和地址
 */
public class ChannelEntity {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
