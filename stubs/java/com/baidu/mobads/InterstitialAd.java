// Stand-in for Baidu Mobads' InterstitialAd: loads nothing and reports the failure to its listener.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("没有广告"));
        }
    }

    // nothing was loaded, so there is nothing to show
    public void showAd(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
