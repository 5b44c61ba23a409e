package com.tortemex.http.model;

/**
 * 下载状态
 */
public enum State {
    NONE, LOADING, PAUSE, ERROR, FINISH
}
