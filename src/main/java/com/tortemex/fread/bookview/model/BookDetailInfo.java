/*
 * Holds a book bean and a nested UserInfo whose only value is the monthly flag, which is false by
 * default.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.bookstore.model.BookIBean;

/**
 * /api/books/ 返回的书籍详情：书籍信息和当前用户的包月状态
 */
public class BookDetailInfo {
    private BookIBean bookInfo;
    private UserInfo userInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private boolean isMonthly;

        public boolean getIsMonthly() {
            return isMonthly;
        }
    }
}
