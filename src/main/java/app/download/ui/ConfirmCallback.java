package app.download.ui;

/**
 * 确认回调
 */
public interface ConfirmCallback {

    /**
     * 是否需要取消操作
     */
    boolean shouldCancel();

    /**
     * 回调确认
     */
    void onConfirm();
}
