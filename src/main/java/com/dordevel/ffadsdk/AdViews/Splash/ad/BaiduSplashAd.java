/*
 * Wraps the Baidu splash SDK: onStarted registers the app id, then builds a SplashAd that draws
 * into the container and reports back through its listener. Each SDK callback is mapped onto the
 * unit's lifecycle methods and then onto the host listener.
 */
package com.dordevel.ffadsdk.AdViews.Splash.ad;

import android.content.Context;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.dordevel.ffadsdk.AdViews.Splash.SplashAdBase;
import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;
import com.dordevel.ffadsdk.FFCore.AdResult;

public class BaiduSplashAd extends SplashAdBase {

    private SplashAd splashAd;

    public BaiduSplashAd(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container) {
        super(context, adIndex, appId, adId, adData, listener, container);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        SplashAd.setAppSid(context, adData.getSdkInfo().getAppId());
        splashAd = new SplashAd(context, container, new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                notifyAdDismissed();
            }

            @Override
            public void onAdFailed(String msg) {
                // Failures carry code 10007, the channel id and sub-code 0, since this callback
                // only supplies a message.
                onLoadFailed(new AdResult(10007, channelId, 0, msg));
            }

            @Override
            public void onAdPresent() {
                // Presentation counts as both shown and exposed here, unlike the Tencent unit,
                // which waits for a separate exposure callback.
                onShown();
                sendExposure();
                notifyAdPresent();
            }

            @Override
            public void onAdClick() {
                onClicked();
                notifyAdClick();
            }
        }, adData.getSdkInfo().getPosId(), true);
    }


}
