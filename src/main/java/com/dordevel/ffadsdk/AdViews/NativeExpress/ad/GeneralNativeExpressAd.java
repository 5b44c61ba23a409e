/*
 * Adds nothing to SelfRenderNativeExpressAd; the factory uses it for ad type 2, so type 2 items
 * load and render exactly as self-render ones.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.NativeExpress.NativeExpressListener;

import adconfig.AdItem;

public class GeneralNativeExpressAd extends SelfRenderNativeExpressAd {

    public GeneralNativeExpressAd(Context context, int adIndex, String appId, String adId, AdItem adData, NativeExpressListener adViewListener) {
        super(context, adIndex, appId, adId, adData, adViewListener);
    }
}
