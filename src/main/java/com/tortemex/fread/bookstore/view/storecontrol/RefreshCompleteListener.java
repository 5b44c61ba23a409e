/*
 * One no-argument callback; implementers end the pull-to-refresh state in onComplete.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

/**
 * 网页加载完成时收起下拉刷新
 */
public interface RefreshCompleteListener {
    void onComplete();
}
