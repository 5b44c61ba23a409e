/*
 * Wraps the Tencent splash SDK: onStarted creates a SplashAD with the SDK app and position ids and
 * a 3000 ms fetch timeout, then fetches and shows it in the container. Its callbacks map onto the
 * unit's lifecycle and the host listener.
 */
package com.dordevel.ffadsdk.AdViews.Splash.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dordevel.ffadsdk.AdViews.Splash.SplashAdBase;
import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;
import com.dordevel.ffadsdk.FFCore.AdResult;

public class TencentSplashAd extends SplashAdBase {

    public TencentSplashAd(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container) {
        super(context, adIndex, appId, adId, adData, listener, container);
    }

    private int fetchTimeoutMillis = 3000;

    @Override
    protected void onStarted() {
        super.onStarted();
        // The context must be an Activity; any other context makes this cast throw.
        new SplashAD((Activity) context, adData.getSdkInfo().getAppId(), adData.getSdkInfo().getPosId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                notifyAdDismissed();
            }

            @Override
            public void onNoAD(AdError adError) {
                // No-ad failures carry code 10007 with the SDK's own error code and message.
                onLoadFailed(new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                onShown();
                notifyAdPresent();
            }

            @Override

            public void onADClicked() {
                onClicked();
                notifyAdClick();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                // Exposure comes from its own callback, not from onADPresent.
                sendExposure();
            }
        }, fetchTimeoutMillis).fetchAndShowIn(container);
    }

}
