/*
 * Reports a payment state change under a key, with a flag for whether it came from adding an
 * order.
 */
package contract;

/**
 * 会员页的支付状态
 */
public interface VipPayView {
    void onStateChanged(String key, boolean isAddOrder);
}
