/*
 * Callback that receives a native ad object together with an integer action code.
 */
package ads.callback;

import com.bytedance.sdk.openadsdk.TTNativeAd;

/**
 * 广告事件
 */

public interface AdEventListener {
    void onAdEvent(TTNativeAd bean, int action);
}
