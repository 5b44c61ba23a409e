/*
 * Read-only membership flag and description; a missing flag reads false and a missing description
 * reads null.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 书籍详情中的用户信息
 */
public class UserBean {
    private boolean isMonthly;
    private String monthlyDes;

    public boolean getIsMonthly() {
        return isMonthly;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }
}
