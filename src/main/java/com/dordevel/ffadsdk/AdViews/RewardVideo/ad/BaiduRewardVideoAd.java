/*
 * Wraps the Baidu reward video SDK. onStarted registers the app SID, creates the SDK ad for the
 * item's position ID and starts loading. The listener retries failed loads and treats a finished
 * video download as the point where the ad is both loaded and cached. Show, click, close and
 * completion go to the base notify methods, and pause, resume and showAd forward to the SDK ad
 * once it exists.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo.ad;

import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.BaseRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.RewardVideoListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

public class BaiduRewardVideoAd extends BaseRewardVideoAd {



    private RewardVideoAd baiduAd;
    /**
     * Counts the extra load attempts in the current start and is reset to 0 in onStarted.
     */
    private int loadRetryCount;

    public BaiduRewardVideoAd(Context context, int index, String appId, String adId, AdItem adData, RewardVideoListener listener) {
        super(context, index, appId, adId, adData, listener);
    }


    @Override
    public void pause() {
        if (baiduAd != null) {
            baiduAd.pause();
        }
    }

    @Override
    public void resume() {
        if (baiduAd != null) {
            baiduAd.resume();
        }
    }


    @Override
    public void showAd() {
        if (baiduAd != null) {
            baiduAd.show();
        }
    }


    @Override
    protected void onStarted() {
        super.onStarted();

        loadRetryCount = 0;

        // The app SID is set through a static call before the ad object is created.
        RewardVideoAd.setAppSid(this.adData.getSdkInfo().getAppId());
        baiduAd = new RewardVideoAd(context, this.adData.getSdkInfo().getPosId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdClick() {
                onClicked();
                notifyAdClick();
            }

            @Override
            public void onAdClose(float v) {
                notifyAdClose();
            }

            @Override
            public void onAdFailed(String reason) {
                // Up to five reloads happen while timeoutEnabled is false. Failures one to five
                // each call load again, so the sixth failure reports onLoadFailed, as does any
                // failure once timeoutEnabled is true.
                if (loadRetryCount < 5 && !timeoutEnabled) {
                    loadRetryCount++;
                    SdkLog.debug("调用百度load第" + loadRetryCount + "次");
                    baiduAd.load();
                } else {
                    onLoadFailed(new AdResult(10007, channelId, 0, reason));
                }
            }

            @Override
            public void onAdShow() {
                sendExposure();
                notifyAdShow();
                notifyAdExpose();
            }

            @Override
            public void onVideoDownloadFailed() {
                onLoadFailed(new AdResult(10007, channelId, 0, "视频下载失败"));
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Load success is reported only after the video has downloaded, and
                // notifyVideoCached may then run a show that was waiting.
                onShown();
                notifyAdLoad();
                notifyVideoCached();
            }

            @Override
            public void playCompletion() {
                // Completion both reports the end of the video and grants the reward.
                notifyVideoComplete();
                notifyReward();
            }
        });
        baiduAd.load();

    }

}
