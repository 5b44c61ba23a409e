/*
 * Implementers tell calls apart by action; an error carries a code and a message.
 */
package mvpview;

/**
 * 首充状态请求的结果,按 action 回调
 */
public interface FirstRechargeView {
    void onActionCancel(String action);

    void onActionError(String action, int code, String msg);

    void onActionSuccess(String action, Object data);
}
