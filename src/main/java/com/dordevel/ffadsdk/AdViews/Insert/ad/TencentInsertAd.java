/*
 * Wraps a Tencent unified interstitial: onStarted builds it from the ad data's app and position
 * ids, and its listener maps SDK events to the base class's reporting. Receiving the ad marks it
 * ready, exposure and opening arrive through separate SDK callbacks, and closing reports the close
 * and destroys the SDK object. show does nothing before onStarted.
 */
package com.dordevel.ffadsdk.AdViews.Insert.ad;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Insert.BaseInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.InsertListener;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import adconfig.AdItem;

/**
 * 广点通插屏，需要 Activity 作为 context
 */
public class TencentInsertAd extends BaseInsertAd {
    private final InsertListener listener;
    private UnifiedInterstitialAD interstitialAd;

    public TencentInsertAd(Context context, int adIndex, String appId, String adId, AdItem adItem, InsertListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
        this.listener = listener;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // The cast throws ClassCastException if the insert was built with a non-Activity context.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, adData.getSdkInfo().getAppId(),
                adData.getSdkInfo().getPosId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // onShown runs even after release; only the host's ready notice is skipped.
                onShown();
                if (listener != null && !released) {
                    listener.onAdReady();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // The SDK's own error code and message travel in the result, under the shared
                // load-failure code 10007.
                onLoadFailed(new AdResult(10007, channelId, error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                notifyShow();
            }

            @Override
            public void onADExposure() {
                sendExposure();
            }

            @Override
            public void onADClicked() {
                onClicked();
                notifyClick();
            }

            // Leaving the app is not reported.
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                notifyClose();
                interstitialAd.destroy();
            }
        });
        interstitialAd.loadAD();
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
}
