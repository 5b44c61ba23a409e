/*
 * Read-only wrapper whose one field holds the nested share content.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 分享接口的返回,分享内容在 adInfo 中
 */
public class ShareEntity {

    private NewShareInfo adInfo;

    public NewShareInfo getAdInfo() {
        return adInfo;
    }
}
