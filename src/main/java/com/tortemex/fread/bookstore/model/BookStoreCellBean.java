/*
 * Data holder for one book or entry card, shared by the ranking, store-module, new-book, VIP audio
 * and classify lists in this module. All nine fields are Strings with plain getters and setters,
 * so values that look numeric stay text and are never converted here.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 书城里的一本书（或一个入口）：封面、书名、作者、简介和点击跳转的 scheme
 */
public class BookStoreCellBean {
    private String title;
    private String author;
    private String desc;
    private String imageUrl;
    /**
     * Raw link text for the card; nothing here checks its format, so any consumer must handle null
     * or empty values.
     */
    private String scheme;
    private String classify;
    private String bookStateStr;
    /**
     * Stored as a String, so sorting or comparing by heat needs explicit parsing and a null check.
     */
    private String heatNum;
    private String bookType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getBookStateStr() {
        return bookStateStr;
    }

    public void setBookStateStr(String bookStateStr) {
        this.bookStateStr = bookStateStr;
    }

    public String getHeatNum() {
        return heatNum;
    }

    public void setHeatNum(String heatNum) {
        this.heatNum = heatNum;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
}
