/*
 * Read-only URL and int count for the newcomer benefit, defaulting to null and 0.
 */
package com.tortemex.android.model;

/**
 * 新手福利
 */
public class GetNewBieBean {
    private String url;
    private int vipNum;

    public String getUrl() {
        return url;
    }

    public int getVipNum() {
        return vipNum;
    }
}
