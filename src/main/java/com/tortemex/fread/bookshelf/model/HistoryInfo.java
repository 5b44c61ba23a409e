/*
 * Mutable wrapper around a list of books; the list is stored and returned as given and is null
 * until set.
 */
package com.tortemex.fread.bookshelf.model;

import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.List;

/**
 * 阅读历史时间线
 */
public class HistoryInfo {
    private List<BookInfo> bookList;

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }
}
