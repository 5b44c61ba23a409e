/*
 * Pairs the tab titles with the first page of category entries. Java serialization of it also
 * needs both element types to be Serializable, which TabTitleIBean and BookRoomIBean both are.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书库数据：分类标签和第一页分类
 */
public class BookRoomDataBean implements Serializable {
    private List<TabTitleIBean> titleItems;
    private List<BookRoomIBean> contentList;

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    public List<BookRoomIBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<BookRoomIBean> contentList) {
        this.contentList = contentList;
    }
}
