package com.tortemex.http.model;

/**
 * 下载状态
 */
public class State {
    public static final int NONE = 0;
    public static final int LOADING = 1;
    public static final int PAUSE = 2;
    public static final int ERROR = 3;
    public static final int FINISH = 4;
}
