/*
 * Describes one chapter's reading position and source as a mutable bean. It has a copy constructor
 * for taking snapshots and a string key derived from the chapter number.
 */
package com.tortemex.fread.commonlib.model.read;

/**
 * 一章的阅读位置:章节序号、章内偏移、全书偏移和章节长度
 */
public class ChapterInfo {

    private String bookID;
    private String chapterId;
    private String chapterName;
    private int chapterNum;
    private int chapterOffset;
    /**
     * Counted from the start of the whole book, while chapterOffset counts from the start of the
     * chapter; nothing in this class keeps the two consistent.
     */
    private int bookOffset;
    private String chapterUrl;
    private int size;

    public ChapterInfo() {
    }

    /**
     * Copies all eight fields. The strings are shared but immutable, so a later setter on either
     * object does not affect the other.
     */
    public ChapterInfo(ChapterInfo info) {
        bookID = info.bookID;
        chapterId = info.chapterId;
        chapterName = info.chapterName;
        chapterNum = info.chapterNum;
        chapterOffset = info.chapterOffset;
        bookOffset = info.bookOffset;
        chapterUrl = info.chapterUrl;
        size = info.size;
    }

    /** 缓存中按章节序号查找 */
    public String getKey() {
        // Only the chapter number forms the key, so chapter 12 gives "12" whatever its book or id.
        return String.valueOf(chapterNum);
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public int getBookOffset() {
        return bookOffset;
    }

    public void setBookOffset(int bookOffset) {
        this.bookOffset = bookOffset;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
