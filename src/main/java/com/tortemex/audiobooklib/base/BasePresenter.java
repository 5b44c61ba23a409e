/*
 * Holds the view a presenter works with: setView stores it, and getView and isViewAttached read
 * it, where being attached means only that view is non-null. detachView and handleEvent do nothing
 * unless overridden. detachView also leaves view in place, so isViewAttached stays true afterwards
 * until setView(null) is called.
 */
package com.tortemex.audiobooklib.base;

public abstract class BasePresenter<T extends BaseView> {

    protected static final int STATE_IDLE = 0x100;
    protected static final int STATE_LOADING = 0x101;
    protected static final int STATE_SUCCESS = 0x102;
    protected static final int STATE_FAILED = 0x103;
    protected static final int STATE_EMPTY = 0x104;
    protected static final int STATE_RETRY = 0x105;
    public static final int DEFAULT_PAGE_SIZE = 10;

    protected T view;
    protected boolean destroyed = false;
    protected int currentPage = 1;
    protected boolean shouldRetain = true;

    /**
     * 将 presenter 与 view 关联(绑定)
     */
    public void setView(T view) {
        this.view = view;
    }

    protected T getView() {
        return this.view;
    }

    /**
     * 获取View是否与之绑定
     *
     * @return true/false
     */
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * 页面销毁时的回调，默认不做处理
     */
    public void detachView() {
    }

    /**
     * 处理事件
     *
     * @param args 事件所携带的参数
     */
    public void handleEvent(Object... args) {

    }
}
