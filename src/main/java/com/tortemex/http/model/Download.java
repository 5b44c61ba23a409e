package com.tortemex.http.model;

import api.ApiService;

/**
 * 一个下载任务：服务器地址、本地路径、已下载与总字节数、状态（State）。记录存入本地表，
 * api 与 callback 只在内存中。
 */
public class Download {

    public interface Callback {
        void onProgress(int state, long currentSize, long totalSize, float percent);
    }

    private int id;
    private String serverUrl;
    private String localUrl;
    private long currentSize;
    private long totalSize;
    private int state = State.NONE;
    private transient ApiService api;
    private transient Callback callback;

    private Download() {
    }

    public Download(String serverUrl, String localUrl, Callback callback) {
        this.serverUrl = serverUrl;
        this.localUrl = localUrl;
        this.callback = callback;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ApiService getApi() {
        return api;
    }

    public void setApi(ApiService api) {
        this.api = api;
    }

    public Callback getCallback() {
        return callback;
    }
}
