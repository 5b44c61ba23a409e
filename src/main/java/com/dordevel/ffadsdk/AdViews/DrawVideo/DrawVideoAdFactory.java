/*
 * Picks the concrete draw-video ad class for one configured ad item, based on its ad type and its
 * SDK channel name.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo;

import adconfig.AdItem;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.DrawVideo.ad.ToutiaoDrawVideoAd;

public class DrawVideoAdFactory {
    static public BaseDrawVideoAd create(Context context,
                                            String appId,
                                            String adId,
                                            AdItem adItem,
                                            int adIndex,
                                            DrawVideoListener listener) {
        // Stays null for every other type or channel, so callers get null for unsupported items
        // and must check for it.
        BaseDrawVideoAd baseAd = null;
        int adType = adItem.getAdType();

        // only SDK ads (type 1) from Toutiao are supported
        switch (adType) {
            case 1:
                // The channel is read only for type 1, so other types never touch getSdkInfo.
                String channelType = adItem.getSdkInfo().getChannel();

                // A String switch compares with equals, so the name must match exactly, and a null
                // channel would throw NullPointerException here.
                switch (channelType) {
                    case "UNION_TOUTIAO":
                        // The listener goes to the ad itself, so that the ad can call onLoaded
                        // directly once its own load succeeds.
                        baseAd = new ToutiaoDrawVideoAd(context,
                                adIndex,
                                appId,
                                adId,
                                adItem,
                                listener);

                        break;
                }
                break;
        }

        return baseAd;
    }
}
