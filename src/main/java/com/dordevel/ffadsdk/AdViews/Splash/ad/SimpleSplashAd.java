/*
 * Image splash unit used for ad type 2; it adds nothing, so it parses and shows the same JSON
 * template as ImageSplashAd.
 */
package com.dordevel.ffadsdk.AdViews.Splash.ad;

import android.content.Context;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;

public class SimpleSplashAd extends ImageSplashAd {

    public SimpleSplashAd(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container) {
        super(context, adIndex, appId, adId, adData, listener, container);
    }


}
