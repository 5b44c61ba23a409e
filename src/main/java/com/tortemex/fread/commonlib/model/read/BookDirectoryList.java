/*
 * Holds one book's table of contents as a plain bean. total is kept apart from list, so it can
 * count more chapters than the list holds when only part of the directory was fetched.
 */
package com.tortemex.fread.commonlib.model.read;

import java.util.List;

/**
 * 一本书的目录:书号、书名、章节总数和本次取到的章节
 */
public class BookDirectoryList {

    private String bookId;
    private String bookName;
    private int total;
    private List<BookDirectoryInfo> list;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BookDirectoryInfo> getList() {
        return list;
    }

    public void setList(List<BookDirectoryInfo> list) {
        this.list = list;
    }
}
