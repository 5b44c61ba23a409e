/*
 * One hot-spot item with getters and no setters. Its private fields can only be filled from
 * outside by reflection, such as JSON parsing.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * 热点资讯的一条
 */
public class HotSpotInfo {
    private String id;
    private int layoutType;
    private int itemType;
    private String content;
    private String author;
    /**
     * imgs may be null when absent, and getImgs returns the stored list itself, so a caller's
     * changes reach this object.
     */
    private List<String> imgs;
    /**
     * The int fields read 0 when missing.
     */
    private int commentNum;
    private String bookID;
    private String url;

    public String getId() {
        return id;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getBookID() {
        return bookID;
    }

    public String getUrl() {
        return url;
    }
}
