/*
 * Wraps the QQ reward video SDK. onStarted creates a RewardVideoAD for the item's app and position
 * IDs and loads it. Its listener forwards load, cache, show, exposure, reward, click, completion,
 * close and errors to the base notify methods. showAd checks that the ad has not been shown and
 * has not expired before it calls the SDK, and pause and resume do nothing.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo.ad;

import android.content.Context;
import android.os.SystemClock;

import com.dordevel.ffadsdk.AdViews.RewardVideo.BaseRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.RewardVideoListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import adconfig.AdItem;

public class QqRewardVideoAd extends BaseRewardVideoAd {


    public QqRewardVideoAd(Context context, int index, String appId, String adId, AdItem adData, RewardVideoListener listener) {
        super(context, index, appId, adId, adData, listener);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }


    /**
     * A new SDK object replaces this on each start. It is null before the first start, and then
     * showAd only logs.
     */
    private RewardVideoAD qqAd;

    @Override
    public void showAd() {
        if (qqAd != null && !qqAd.hasShown()) {
            long delta = 1000;//提前1秒判断广告是否过期
            // With an expiry of 50,000 ms elapsed time, the show is allowed only while
            // elapsedRealtime is below 49,000. An expired ad is logged and reported as closed.
            if (SystemClock.elapsedRealtime() < (qqAd.getExpireTimestamp() - delta)) {
                qqAd.showAD();
            } else {
                SdkLog.debug("广告已过期");
                notifyAdClose();
            }
        } else {
            // Reached both when there is no ad and when the ad was already shown; neither case
            // notifies the listener.
            SdkLog.debug("showAd只能调用一次");
        }
    }


    @Override
    protected void onStarted() {
        super.onStarted();
        RewardVideoADListener adListener = new RewardVideoADListener() {


            @Override
            public void onADLoad() {
                // Load success is reported as soon as the ad loads, before the video is cached; a
                // deferred show waits for onVideoCached.
                onShown();
                notifyAdLoad();
            }

            @Override
            public void onVideoCached() {
                notifyVideoCached();
            }

            @Override
            public void onADShow() {
                notifyAdShow();
            }

            @Override
            public void onADExpose() {
                sendExposure();
                notifyAdExpose();
            }

            @Override
            public void onReward() {
                notifyReward();
            }

            @Override
            public void onADClick() {
                onClicked();
                notifyAdClick();
            }

            @Override
            public void onVideoComplete() {
                notifyVideoComplete();
            }

            @Override
            public void onADClose() {
                notifyAdClose();
            }

            @Override
            public void onError(AdError adError) {
                // SDK errors go to onLoadFailed with the SDK's code and message.
                onLoadFailed(new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }
        };

        qqAd = new RewardVideoAD(this.context, this.adData.getSdkInfo().getAppId(), this.adData.getSdkInfo().getPosId(), adListener);
        qqAd.loadAD();
    }
}
