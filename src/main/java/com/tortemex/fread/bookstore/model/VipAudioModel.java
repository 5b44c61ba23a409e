/*
 * Wraps a book-cell list and has no setter; the list stays null unless parsing fills it.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * 会员有声书列表
 */
public class VipAudioModel {
    private List<BookStoreCellBean> list;

    public List<BookStoreCellBean> getList() {
        return list;
    }
}
