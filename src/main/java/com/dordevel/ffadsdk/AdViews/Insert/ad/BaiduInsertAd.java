/*
 * Loads a Baidu interstitial once the base class starts it, taking the app SID and position id
 * from the ad data. The SDK listener turns readiness, presentation, clicks, failures and dismissal
 * into the base class's reporting calls. The host hears the ad is ready only while released is
 * unset, and show does nothing until onStarted has created the ad.
 */
package com.dordevel.ffadsdk.AdViews.Insert.ad;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.dordevel.ffadsdk.AdViews.Insert.BaseInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.InsertListener;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

/**
 * 百度联盟插屏
 */
public class BaiduInsertAd extends BaseInsertAd {
    private final InsertListener listener;
    private InterstitialAd interstitialAd;

    public BaiduInsertAd(Context context, int adIndex, String appId, String adId, AdItem adItem, InsertListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
        this.listener = listener;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        InterstitialAd.setAppSid(context, adData.getSdkInfo().getAppId());
        interstitialAd = new InterstitialAd(context, adData.getSdkInfo().getPosId());
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                // onShown runs even after release; only the host's ready notice is skipped.
                onShown();
                if (listener != null && !released) {
                    listener.onAdReady();
                }
            }

            @Override
            public void onAdPresent() {
                sendExposure();
                notifyShow();
            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                onClicked();
                notifyClick();
            }

            @Override
            public void onAdFailed(String reason) {
                // Baidu gives only a reason, so the SDK code is 0; 10007 is the load-failure code
                // the other SDK inserts also use.
                onLoadFailed(new AdResult(10007, channelId, 0, reason));
            }

            @Override
            public void onAdDismissed() {
                notifyClose();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }
}
