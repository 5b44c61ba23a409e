/*
 * Mutable holder for per-request cache options, read back through getters: caching on, forced
 * refresh off and an empty tag by default.
 */
package com.melrevia.common.http;

public class RequestConfig {

    private boolean cacheEnabled = true; //开启缓存
    private boolean forceRefresh = false; //强制刷新
    /**
     * Defaults to "" until setTag is called.
     */
    private String tag = ""; //缓存地址标示

    public String getTag() {
        return tag;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public boolean getForceRefresh() {
        return forceRefresh;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
