/*
 * Payment outcome: order number and URL on success, status and memo on failure.
 */
package payment;

public interface PayCallback {
    void onPaySuccess(String orderNo, String url);

    void onPayFailure(String orderNo, String resultStatus, String memo);
}
