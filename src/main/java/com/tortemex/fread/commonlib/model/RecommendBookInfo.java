/*
 * Read-only book entry with private fields and only getters, so its values arrive through
 * reflection-based parsing. isSerial stays a raw int, not a boolean.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 激活时推荐到书架的书
 */
public class RecommendBookInfo {

    private String bookId;
    private String bookName;
    private String bookCoverUrl;
    private int isSerial;
    private int chapterTotalSize;
    private int bookStatus;
    private int type;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public int getIsSerial() {
        return isSerial;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public int getType() {
        return type;
    }
}
