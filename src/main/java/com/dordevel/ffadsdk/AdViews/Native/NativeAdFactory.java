/*
 * Maps an AdItem to the NativeAdBase backend that will load it: first by the item's ad type and,
 * for type 1, by its SDK channel string. It returns null for any type or channel it does not
 * match, and NativeAdController.createAd returns that null as it is.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Native.ad.BaiduNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.ad.GdtNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.ad.InformationFlowNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.ad.SelfRenderNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.ad.ToutiaoNativeAd;

import adconfig.AdItem;

class NativeAdFactory {
    public static NativeAdBase createAd(Context context, String appId, String adId, AdItem current, int adIndex, NativeAdLoadListener loadListener) {
        // Types 0 and 2 both give a self-rendered ad, because InformationFlowNativeAd only
        // inherits SelfRenderNativeAd's behaviour; type 1 goes to a third-party SDK.
        switch (current.getAdType()) {
            case 0: // 自有广告
                return new SelfRenderNativeAd(context, adIndex, appId, adId, current, loadListener);
            case 1: // 联盟广告
                switch (current.getSdkInfo().getChannel()) {
                    case "UNION_BAIDU": // baidu
                        return new BaiduNativeAd(context, adIndex, appId, adId, current, loadListener);
                    case "UNION_TOUTIAO": // toutiao
                        return new ToutiaoNativeAd(context, adIndex, appId, adId, current, loadListener);
                    case "UNION_QQ": //gdt
                        return new GdtNativeAd(context, adIndex, appId, adId, current, loadListener);
                    default:
                        return null;
                }
            case 2:
                return new InformationFlowNativeAd(context, adIndex, appId, adId, current, loadListener);

        }
        return null;
    }
}
