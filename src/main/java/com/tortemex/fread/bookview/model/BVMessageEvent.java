/*
 * An event with an int type fixed at construction, plus an optional book id, chapter number and
 * bookmark set afterwards; which extras matter depends on the type.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

/**
 * 发给阅读器的消息：1 关闭，2 打开章节，3 跳到书签，4 重绘
 */
public class BVMessageEvent {
    private int type;
    private String bookId;
    /**
     * Defaults to 0, and info defaults to null, when the sender leaves them unset.
     */
    private int chapterNum;
    private BookMarkInfo info;

    public BVMessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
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

    public BookMarkInfo getInfo() {
        return info;
    }

    public void setInfo(BookMarkInfo info) {
        this.info = info;
    }
}
