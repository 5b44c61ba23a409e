/*
 * Serializable bean for one album; every field is read-only except pagesize.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * 有声书专辑信息：书名、作者、主播、封面、连载状态和集数；pagesize 是目录每页的集数
 */
public class BookIBean implements Serializable {
    private String bookId;
    private String title;
    private String author;
    private String auchor;
    private String auchorUrl;
    private String coverImage;
    private String desc;
    /**
     * Kept as a string. StringHelper.getStatusText reads "1", or "true" in any case, as
     * serializing and anything else, null included, as finished.
     */
    private String isSerial;
    private String priceDesc;
    private int totalPartNum;
    /**
     * The only field with a setter, so the page size can be filled in after the rest of the album
     * has been read.
     */
    private int pagesize;

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuchor() {
        return auchor;
    }

    public String getAuchorUrl() {
        return auchorUrl;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsSerial() {
        return isSerial;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public int getTotalPartNum() {
        return totalPartNum;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
