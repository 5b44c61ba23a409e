/*
 * Parses payment details from a JSON object into fields with getters. Only the monthly and
 * first-recharge flags can change afterwards, through their setters.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONObject;

/**
 * 批量购买接口里的付费信息：起始章节、整本价格、会员价格、是否包月、是否首充
 */
public class PayInfo {
    private String chapterName;
    private int bookPrice;
    private int monthlyBookPrice;
    private boolean isMonthly;
    private String monthlyDes;
    private boolean isFirstRecharge;

    public PayInfo(JSONObject jsonObject) {
        // A null object leaves every field at its Java default: null strings, 0 prices and false
        // flags. A present object with a missing key goes through optString instead, so
        // chapterName may be null or a default string depending on the input.
        if (jsonObject != null) {
            chapterName = jsonObject.optString("chapterName");
            bookPrice = jsonObject.optInt("bookPrice");
            monthlyBookPrice = jsonObject.optInt("monthlyBookPrice");
            isMonthly = jsonObject.optBoolean("isMonthly");
            monthlyDes = jsonObject.optString("monthlyDes");
            isFirstRecharge = jsonObject.optBoolean("isFirstRecharge");
        }
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public int getMonthlyBookPrice() {
        return monthlyBookPrice;
    }

    public boolean getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public boolean getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }
}
