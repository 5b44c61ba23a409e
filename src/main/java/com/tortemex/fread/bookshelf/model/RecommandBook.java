/*
 * Mutable bean for one recommended book. Every field, the id included, is a plain string with a
 * getter and a setter, no validation and a default of null.
 */
package com.tortemex.fread.bookshelf.model;

/**
 * 书架顶部推荐的书
 */
public class RecommandBook {
    /**
     * String id, so callers compare it with equals rather than as a number.
     */
    private String id;
    private String bookname;
    private String author;
    private String intro;
    private String coverUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
