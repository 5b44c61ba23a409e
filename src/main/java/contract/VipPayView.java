package contract;

import java.util.Map;

/**
 * 会员页的支付状态与统计
 */
public interface VipPayView {
    void onStateChanged(String key, boolean isAddOrder);

    void trackEvent(String eventId, Map<String, String> params);
}
