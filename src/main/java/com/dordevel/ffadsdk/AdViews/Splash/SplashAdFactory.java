/*
 * Maps an AdItem to a splash unit: type 0 is the image template, type 1 picks a third-party SDK by
 * channel name, and type 2 is the simple variant of the image unit.
 */
package com.dordevel.ffadsdk.AdViews.Splash;

import android.content.Context;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.dordevel.ffadsdk.AdViews.Splash.ad.BaiduSplashAd;
import com.dordevel.ffadsdk.AdViews.Splash.ad.ImageSplashAd;
import com.dordevel.ffadsdk.AdViews.Splash.ad.SimpleSplashAd;
import com.dordevel.ffadsdk.AdViews.Splash.ad.TencentSplashAd;
import com.dordevel.ffadsdk.AdViews.Splash.ad.TouTiaoSplashAd;

class SplashAdFactory {

    public static SplashAdBase create(Context context, String appId, String adId, AdItem adData, int adIndex, SplashListener listener, ViewGroup container) {
        switch (adData.getAdType()) {
            case 0:
                return new ImageSplashAd(context, adIndex, appId, adId, adData, listener, container);
            case 1:
                // Only the three listed channel strings match; any other channel falls through to
                // null.
                switch (adData.getSdkInfo().getChannel()) {
                    case "UNION_TOUTIAO":
                        return new TouTiaoSplashAd(context, adIndex, appId, adId, adData, listener, container);
                    case "UNION_BAIDU":
                        return new BaiduSplashAd(context, adIndex, appId, adId, adData, listener, container);
                    case "UNION_QQ":
                        return new TencentSplashAd(context, adIndex, appId, adId, adData, listener, container);
                }
                return null;
            case 2:
                return new SimpleSplashAd(context, adIndex, appId, adId, adData, listener, container);
        }
        // Any ad type other than 0, 1 or 2 also yields null, so the caller gets no unit.
        return null;
    }
}
