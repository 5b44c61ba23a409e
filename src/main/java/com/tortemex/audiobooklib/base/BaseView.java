package com.tortemex.audiobooklib.base;

/**
 * MVP 界面的标记接口
 */
public interface BaseView {
}
