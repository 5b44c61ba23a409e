/*
 * Request results keyed by action: cancelled, failed with a code and message, or succeeded.
 */
package mvpview;

public interface VoteListView {
    void onRequestCancel(String action);

    void onRequestError(String action, int code, String msg);

    void onRequestSuccess(String action, Object data);
}
