/*
 * Maps an ad item to the matching reward video unit. Only ad type 1 is handled, and within it the
 * SDK channel string picks the Baidu, QQ or Toutiao class. Any other type or channel gives null,
 * which callers must check.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.RewardVideo.ad.BaiduRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.ad.QqRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.ad.ToutiaoRewardVideoAd;

import adconfig.AdItem;

class RewardVideoAdFactory {

    public static BaseRewardVideoAd create(Context context, String appId, String adId, AdItem adData, int index, RewardVideoListener listener) {
        int adType = adData.getAdType();
        switch (adType) {
            case 1: {
                String code = adData.getSdkInfo().getChannel();
                // A channel outside the three cases leaves the inner switch and reaches the break,
                // so the method returns null. The string switch needs a non-null channel.
                switch (code) {
                    case "UNION_BAIDU": {
                        return new BaiduRewardVideoAd(context, index, appId, adId, adData, listener);
                    }
                    case "UNION_QQ": {
                        return new QqRewardVideoAd(context, index, appId, adId, adData, listener);
                    }
                    case "UNION_TOUTIAO": {
                        return new ToutiaoRewardVideoAd(context, index, appId, adId, adData, listener);
                    }
                }
            }
            break;
        }
        return null;
    }

}
