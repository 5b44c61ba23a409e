/*
 * Three callbacks keyed by action: cancelled, failed with a code and message, or succeeded with
 * data.
 */
package mvpview;

public interface ExchangeVipView {
    void onActionCancel(String action);

    void onActionFailure(String action, int code, String msg);

    void onActionSuccess(String action, Object data);
}
