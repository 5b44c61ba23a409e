// Stand-in for Pangle's TTFeedAd.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
    View getAdView();
}
