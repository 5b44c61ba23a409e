/*
 * Holds one bookmark as a plain bean: the book it belongs to, the spot it points to (a chapter
 * number plus an offset inside that chapter), and the chapter name and first line captured at that
 * spot.
 */
package com.tortemex.fread.commonlib.model.read;

/**
 * 书签:所在章节、章内偏移、首行文字和添加时间
 */
public class BookMarkInfo {

    /**
     * Row identifier kept separate from bookId; this class never assigns it itself.
     */
    private int _id;
    private String bookId;
    private int chapterNum;
    private int offset;
    private String chapterName;
    private String firstLine;
    /**
     * Stored as text rather than as a timestamp, and never parsed here.
     */
    private String time;
    private String bookPath;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }
}
