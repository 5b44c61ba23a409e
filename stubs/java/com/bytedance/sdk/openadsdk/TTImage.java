// Stand-in for Pangle's TTImage.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    int getWidth();

    int getHeight();
}
