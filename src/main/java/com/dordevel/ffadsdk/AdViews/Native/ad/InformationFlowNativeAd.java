/*
 * A self-rendered native ad that the factory builds for ad type 2; it adds nothing to
 * SelfRenderNativeAd, so loading and binding work the same way.
 */
package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;

import adconfig.AdItem;

public class InformationFlowNativeAd extends SelfRenderNativeAd {
    public InformationFlowNativeAd(Context context, int index, String appId, String adId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, appId, adId, adItem, loadListener);
    }
}
