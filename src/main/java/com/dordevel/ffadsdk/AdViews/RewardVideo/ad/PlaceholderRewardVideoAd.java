/*
 * The same do-nothing unit as EmptyRewardVideoAd under another class name; it adds only a
 * constructor.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.RewardVideo.RewardVideoListener;

import adconfig.AdItem;

public class PlaceholderRewardVideoAd  extends EmptyRewardVideoAd {
    public PlaceholderRewardVideoAd(Context context, int index, String appId, String adId, AdItem adData, RewardVideoListener listener) {
        super(context, index, appId, adId, adData, listener);
    }
}
