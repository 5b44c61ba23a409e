/*
 * Read-only wrapper whose single field holds the returned UserInfo.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 用户空间接口的返回,用户信息在 userInfo 中
 */
public class UserInfoBean {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
