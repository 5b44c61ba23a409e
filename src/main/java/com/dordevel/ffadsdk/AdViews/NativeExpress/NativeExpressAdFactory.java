/*
 * Picks the BaseNativeExpressAd subclass for one configured ad item from its ad type and, for type
 * 1, from its SDK channel name.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.NativeExpress.ad.BaiduNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.ad.GeneralNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.ad.NativeExpressQqAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.ad.SelfRenderNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.ad.ToutiaoNativeExpressAd;

import adconfig.AdItem;

class NativeExpressAdFactory {

    public static BaseNativeExpressAd create(Context context, String appId, String adId, AdItem adData, int adIndex, NativeExpressListener adViewListener) {
        // Type 0 gives the self-render ad and type 2 the general ad. Any other type, or a type 1
        // channel not listed, reaches the final return and yields null, which callers must check.
        switch (adData.getAdType()) {
            case 0:
                return new SelfRenderNativeExpressAd(context, adIndex, appId, adId, adData, adViewListener);
            case 1:
                // Switching on a String throws NullPointerException if getChannel() returns null.
                switch (adData.getSdkInfo().getChannel()) {
                    case "UNION_BAIDU":
                        return new BaiduNativeExpressAd(context, adIndex, appId, adId, adData, adViewListener);
                    case "UNION_TOUTIAO":
                        return new ToutiaoNativeExpressAd(context, adIndex, appId, adId, adData, adViewListener);
                    case "UNION_QQ":
                        return new NativeExpressQqAd(context, adIndex, appId, adId, adData, adViewListener);
                }
                break;
            case 2:
                return new GeneralNativeExpressAd(context, adIndex, appId, adId, adData, adViewListener);
        }
        return null;
    }

}
