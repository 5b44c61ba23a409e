/*
 * Four no-argument callbacks that MenuView invokes, one from each of its buttons.
 */
package com.tortemex.fread.comic.view.menuView;

/**
 * 漫画阅读菜单的按钮回调
 */
public interface MenuListener {
    void onDirectoryClick();

    void onOrientationClick();

    void onRefreshClick();

    void onExitClick();
}
