// Stand-in for Pangle's TTDrawFeedAd.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;

public interface TTDrawFeedAd extends TTFeedAd {
    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setPauseIcon(Bitmap bitmap, int size);

    void setDrawVideoListener(DrawVideoListener listener);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
