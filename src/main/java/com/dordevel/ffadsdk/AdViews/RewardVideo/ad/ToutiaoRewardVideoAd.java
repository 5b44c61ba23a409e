/*
 * Loads and shows a Toutiao reward video. onStarted initialises the SDK with the item's app ID,
 * fails the unit if no slot was set, then builds an AdSlot from the slot's fields and requests one
 * reward video. When an ad loads, it gets an interaction listener that maps reward, show, click,
 * close, skip, completion and playback errors to the base notify methods. showAd plays the stored
 * ad on the unit's context, which must be an Activity.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.BaseRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.RewardVideoListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

public class ToutiaoRewardVideoAd extends BaseRewardVideoAd {


    public ToutiaoRewardVideoAd(Context context, int index, String appId, String adId, AdItem adData, RewardVideoListener listener) {
        super(context, index, appId, adId, adData, listener);
    }

    /**
     * Set only when the load callback delivers an ad; until then it is null, and showAd does
     * nothing.
     */
    private TTRewardVideoAd toutiaoAd;

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void showAd() {
        if (toutiaoAd != null) {
            // The context is cast to Activity, so a context that is not an Activity throws
            // ClassCastException here.
            toutiaoAd.showRewardVideoAd((Activity) context);
        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        // The SDK is initialised on every start with the application context from FFAdSdk and the
        // item's app ID, and its debug mode follows FFAdSdk.isEnabled().
        TTAdSdk.init(FFAdSdk.getAppContext(), new TTAdConfig.Builder()
                .appId(this.adData.getSdkInfo().getAppId())
                .useTextureView(false)
                .appName(AdUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(FFAdSdk.isEnabled()).directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build());

        // Reports a missing slot through onLoadFailed and returns.
        if (this.slot == null) {
            SdkLog.logError("reward FFAdSlot == null， 请参考Demo配置slot");
            onLoadFailed(new AdResult(10007, channelId, 0, "reward FFAdSlot == null"));
            return;
        }

        // Each slot field maps onto the SDK slot. A null or empty reward name falls back to a
        // fixed default, and only one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.adData.getSdkInfo().getPosId())
                .setSupportDeepLink(this.slot.isAutoPlay())
                .setAdCount(1)
                .setImageAcceptedSize(this.slot.getWidth(), this.slot.getHeight())
                .setRewardName(TextUtils.isEmpty(this.slot.getRewardName()) ? "金币" : this.slot.getRewardName())
                .setRewardAmount(this.slot.getRewardAmount())
                .setMediaExtra(this.slot.getExtra())
                .setOrientation(this.slot.getOrientation())
                .setUserID(this.slot.getUserId())
                .build();

        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoCached() {
                // The cache callback comes separately from the load callback; notifyVideoCached
                // runs any show that was waiting for it.
                notifyVideoCached();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // The ad is stored and its listener attached before onShown and the load notice.
                // An app that calls show() from its onADLoad callback therefore finds an ad with
                // its listener in place.
                toutiaoAd = rewardVideoAd;
                toutiaoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        // The reward is reported only when the flag b is set. The values are
                        // logged.
                        if (b) {
                            notifyReward();
                        }
                        SdkLog.debug("b" + b + " i" + i + " s" + s);
                    }

                    @Override
                    public void onAdClose() {
                        // A close and a skip both map to notifyAdClose.
                        notifyAdClose();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onClicked();
                        notifyAdClick();
                    }

                    @Override
                    public void onSkippedVideo() {
                        notifyAdClose();
                    }

                    @Override
                    public void onAdShow() {
                        sendExposure();
                        notifyAdShow();
                        notifyAdExpose();
                    }

                    @Override
                    public void onVideoComplete() {
                        notifyVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error finishes the unit as failed through onFinished rather
                        // than onLoadFailed.
                        onFinished(false, new AdResult(10007, channelId, 0, "视频播放失败"));
                    }
                });
                onShown();
                notifyAdLoad();
            }

            @Override
            public void onError(int code, String message) {
                // Load errors pass the SDK's own code and message through.
                onLoadFailed(new AdResult(10007, channelId, code, message));
            }
        });
    }
}
