/*
 * Each callback carries the action name, so one view can tell apart the results of several
 * requests.
 */
package contract;

/**
 * 会员页各请求（权益、推荐、下单、兑换信息）的结果，按 action 回调
 */
public interface VipActionView {
    void onRequestCancel(String action);

    void onRequestError(String action, int code, String msg);

    void onRequestSuccess(String action, Object data);
}
