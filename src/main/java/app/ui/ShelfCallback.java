/*
 * Its host receives the index of the tab to switch to.
 */
package app.ui;

/**
 * 书架页的回调:切换到首页的某个标签
 */
public interface ShelfCallback {
    void onSwitchTab(int index);
}
