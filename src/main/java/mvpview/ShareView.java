/*
 * Each action gets its own loading flag before its result, so a view can show progress separately
 * for every action.
 */
package mvpview;

/**
 * 分享请求的加载状态和结果,按 action 回调
 */
public interface ShareView {
    void setActionLoading(String action, boolean loading);

    void onActionCancel(String action);

    void onActionError(String action, int code, String msg);

    void onActionSuccess(String action, Object data);
}
