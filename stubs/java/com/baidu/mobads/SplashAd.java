// Stand-in for Baidu Mobads' SplashAd: loads nothing and reports the failure to its listener.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("没有广告"));
    }

    public static void setAppSid(Context context, String appSid) {
    }
}
