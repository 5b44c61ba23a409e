package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;

import adconfig.AdItem;

/**
 * Adds nothing to SelfRenderNativeAd. NativeAdFactory uses it for adType 2.
 */
public class InformationFlowNativeAd extends SelfRenderNativeAd {
    public InformationFlowNativeAd(Context context, int index, String adspotId, String groupId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, adspotId, groupId, adItem, loadListener);
    }
}
