package ads.callback;

import com.bytedance.sdk.openadsdk.g.l_2;

/**
 * 广告事件
 */

public interface AdEventListener {
    void onAdEvent(l_2 bean, int action);
}
