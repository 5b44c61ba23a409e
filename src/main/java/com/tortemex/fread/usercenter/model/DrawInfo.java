/*
 * Holds one card's title, set in the constructor and never changed, since there is no setter.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 签到抽奖的一张牌
 */
public class DrawInfo {
    private String title;

    public DrawInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
