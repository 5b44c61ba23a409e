/*
 * Picks the concrete ad class for one configured ad source, returning null when the source is not
 * supported.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.StickVideo.ad.NativeStickVideoAd;

import adconfig.AdItem;

public class StickVideoAdFactory {
    public static AbstractStickVideoAd create(Context context, String appId, String placementId, AdItem adData, int pos, StickVideoListener listener){
        // Only ad type "1" is handled, and within it only channel "UNION_QQ" yields an ad.
        // "UNION_TOUTIAO", any other channel and any other type all reach the final return null,
        // which callers must handle.
        String type = String.valueOf(adData.getAdType());
        if(type.equals("1")){
            String adType = adData.getSdkInfo().getChannel();
            switch (adType){
                case "UNION_QQ":
                    return new  NativeStickVideoAd(context, pos, appId, placementId, adData, listener);
                case "UNION_TOUTIAO":
                    break;
            }
        }
        return null;
    }
}
