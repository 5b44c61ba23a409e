/*
 * Read-only update record parsed in the constructor; missing keys give an empty bookId and zero
 * counts.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

/**
 * 书架书籍的更新信息:服务端章节总数。type: 1 漫画, 2 小说, 3 听书
 */
public class BookUpdateInfo {

    private String bookId;
    private int chapterTotalNum;
    private int type;

    /**
     * A null json throws NullPointerException.
     */
    public BookUpdateInfo(JSONObject json) {
        bookId = json.optString("bookId");
        chapterTotalNum = json.optInt("chapterTotalNum");
        type = json.optInt("type");
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterTotalNum() {
        return chapterTotalNum;
    }

    public int getType() {
        return type;
    }
}
