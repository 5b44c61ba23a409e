/*
 * Declares two calls for web pages: one locks touch events, the other returns a version string.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

/**
 * 以 "Native" 名义提供给网页的方法
 */
public interface NativeJsInterface {
    void lockTouchEvent();

    String getVersion();
}
