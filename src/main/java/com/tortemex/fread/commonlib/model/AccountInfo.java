/*
 * Serializable account balance model filled from JSON with optInt and optString, so missing keys
 * become 0 or an empty string. The String setters parse numbers for callers that hold text.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 账户余额:书币、书券、充值地址,以及批量购买时是否不再提示
 */
public class AccountInfo implements Serializable {

    private int balance;
    private int scrolls;
    /**
     * Kept as the raw int flag; nothing here converts it to a boolean.
     */
    private int isNoTip;
    private String rechargeUrl;

    public AccountInfo() {
    }

    /** A null object (the key absent) leaves every field at its default. */
    public AccountInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        balance = json.optInt("balance");
        scrolls = json.optInt("scrolls");
        isNoTip = json.optInt("isNoTip");
        rechargeUrl = json.optString("rechargeUrl");
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBalance(String balance) {
        // Integer.parseInt throws NumberFormatException on null, empty or non-integer text such as
        // "12.5". The same holds in setScrolls.
        this.balance = Integer.parseInt(balance);
    }

    public int getScrolls() {
        return scrolls;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = Integer.parseInt(scrolls);
    }

    public int getIsNoTip() {
        return isNoTip;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }
}
