/*
 * Plain holder for one category tile: a title, a description, an image URL and a scheme, each a
 * nullable String that is set through setters or parsing, with no checks.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * 书库中的一个分类
 */
public class BookRoomIBean implements Serializable {
    private String title;
    private String desc;
    private String imageUrl;
    /**
     * Kept as raw text and never parsed or checked here, so code that opens it must cope with null
     * or malformed values.
     */
    private String scheme;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
