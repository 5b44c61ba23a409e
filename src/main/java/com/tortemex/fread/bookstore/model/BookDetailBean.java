/*
 * Read-only pair of book info and user info; either getter returns null when that part is absent.
 */
package com.tortemex.fread.bookstore.model;

/**
 * /api/books/ 返回的书籍详情：书籍信息和当前用户的包月信息
 */
public class BookDetailBean {
    private BookIBean bookInfo;
    private UserBean userInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }
}
