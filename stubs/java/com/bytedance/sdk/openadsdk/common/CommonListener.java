// Stand-in for Pangle's CommonListener: the error callback every load listener has.
package com.bytedance.sdk.openadsdk.common;

public interface CommonListener {
    void onError(int code, String message);
}
