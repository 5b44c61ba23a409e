/*
 * Request-result callbacks, each keyed by its action string.
 */
package mvpview;

/**
 * 书架礼包请求的结果，按 action 回调
 */
public interface GiftBagView {
    /**
     * The empty default lets implementers ignore the start event.
     */
    default void onRequestStart(String action) {
    }

    void onRequestError(String action, int code, String msg);

    void onRequestSuccess(String action, Object data);
}
