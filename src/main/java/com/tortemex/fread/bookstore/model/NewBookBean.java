/*
 * Holds the more-page book list; it has no setter, so the list stays null unless reflection fills
 * it.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * 更多页（新书、大咖推荐）数据
 */
public class NewBookBean {
    private List<BookStoreCellBean> potentialNewBooks;

    public List<BookStoreCellBean> getPotentialNewBooks() {
        return potentialNewBooks;
    }
}
