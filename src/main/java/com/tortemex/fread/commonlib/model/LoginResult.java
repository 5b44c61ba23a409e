/*
 * Mutable holder for the login response's newbie page address, null until set.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 登录结果;newbieUrl 为新用户福利页地址
 */
public class LoginResult {

    private String newbieUrl;

    public String getNewbieUrl() {
        return newbieUrl;
    }

    public void setNewbieUrl(String newbieUrl) {
        this.newbieUrl = newbieUrl;
    }
}
