// Stand-in for Baidu Mobads' RewardVideoAd: loads nothing and reports the failure to its listener.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public static void setAppSid(String appSid) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("没有广告"));
    }

    // nothing was loaded, so there is nothing to show, pause or resume
    public void show() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
