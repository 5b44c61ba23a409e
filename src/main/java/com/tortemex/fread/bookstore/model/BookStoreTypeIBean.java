/*
 * Has two shapes. Built with the no-argument constructor, it is a whole store module with a title,
 * a scheme, a more flag and a list of books. Built with the three-argument constructor, it is one
 * row split out of such a module, carrying a single book and its index within that module. A flat
 * list may mix both shapes, so which fields hold data depends on which constructor built the
 * instance.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * 书城的一个模块；书籍列表模块拆开后，每本书一项（localBookStoreCellBean 与它在模块中的位置 localPosition）
 */
public class BookStoreTypeIBean {
    private int modelType;
    private String title;
    private String scheme;
    /**
     * A String, not a boolean, so callers must compare its text, and it is null when the source
     * omits it.
     */
    private String isHasMore;
    private List<BookStoreCellBean> list;
    private BookStoreCellBean localBookStoreCellBean;
    private int localPosition;

    public BookStoreTypeIBean() {
    }

    /**
     * Leaves title, scheme, isHasMore and list null, so code that handles split rows should read
     * only modelType, the cell bean and localPosition.
     */
    public BookStoreTypeIBean(int modelType, BookStoreCellBean localBookStoreCellBean, int localPosition) {
        this.modelType = modelType;
        this.localBookStoreCellBean = localBookStoreCellBean;
        this.localPosition = localPosition;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getIsHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(String isHasMore) {
        this.isHasMore = isHasMore;
    }

    public List<BookStoreCellBean> getList() {
        return list;
    }

    public void setList(List<BookStoreCellBean> list) {
        this.list = list;
    }

    public BookStoreCellBean getLocalBookStoreCellBean() {
        return localBookStoreCellBean;
    }

    public void setLocalBookStoreCellBean(BookStoreCellBean localBookStoreCellBean) {
        this.localBookStoreCellBean = localBookStoreCellBean;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }
}
