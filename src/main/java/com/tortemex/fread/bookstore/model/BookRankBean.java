/*
 * Holds one ranking response that BookRankRequest.parseObject builds with FastJson; either list
 * stays null when the JSON has no matching key, so callers should check before iterating.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * 排行榜数据：频道标签和当前页书籍
 */
public class BookRankBean {
    private List<TabTitleIBean> titleItems;
    private List<BookStoreCellBean> contentList;

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    public List<BookStoreCellBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<BookStoreCellBean> contentList) {
        this.contentList = contentList;
    }
}
