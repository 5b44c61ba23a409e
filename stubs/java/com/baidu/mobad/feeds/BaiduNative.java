// Stand-in for Baidu Mobads' BaiduNative: requests nothing and reports the failure to its listener.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    private final BaiduNativeNetworkListener listener;

    /**
     * The context and ad place id are not kept, where the SDK uses them to request ads.
     */
    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED));
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> responses);
    }
}
