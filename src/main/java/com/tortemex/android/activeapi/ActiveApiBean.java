/*
 * Read-only pair of strings from the activation response: a jump scheme and a report URL.
 */
package com.tortemex.android.activeapi;

/**
 * 激活接口返回：跳转链接与上报地址
 */
public class ActiveApiBean {
    private String scheme;
    private String apiUrl;

    public String getScheme() {
        return scheme;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
