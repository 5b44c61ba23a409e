/*
 * Turns one configured AdItem into a concrete banner unit, choosing the class from the item's ad
 * type and, for third-party network items, from the SDK channel name.
 */
package com.dordevel.ffadsdk.AdViews.Banner;

import android.content.Context;

import adconfig.AdItem;

import com.dordevel.ffadsdk.AdViews.Banner.ad.BaiduBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.ad.DefaultTemplateBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.ad.QqBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.ad.TemplateBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.ad.ToutiaoBannerAd;

public class BannerAdFactory {

    public static AbstractBannerAd createBannerAd(Context context, String appId, String adId, AdItem adItem, int adIndex, BannerAdListener listener) {
        // Type 0 gives TemplateBannerAd, type 1 picks a network class by channel, and type 2 gives
        // DefaultTemplateBannerAd; any other type falls out of the switch and returns null.
        int type = adItem.getAdType();
        switch (type) {
            case 0:
                return new TemplateBannerAd(context, adIndex, appId, adId, adItem,listener);
            case 1:
                AbstractBannerAd unionAdUnit;
                String sdkName = adItem.getSdkInfo().getChannel();
                // Only the three listed channel strings are recognised, and the match is exact.
                // Any other value leaves unionAdUnit null, so type 1 can also return null, and
                // callers must allow for a null result.
                switch (sdkName) {
                    case "UNION_BAIDU":
                        unionAdUnit = new BaiduBannerAd(context, adIndex, appId, adId, adItem, listener);
                        break;
                    case "UNION_QQ":
                        unionAdUnit = new QqBannerAd(context, adIndex, appId, adId, adItem, listener);
                        break;
                    case "UNION_TOUTIAO":
                        unionAdUnit = new ToutiaoBannerAd(context, adIndex, appId, adId, adItem, listener);
                        break;
                    default:
                        unionAdUnit = null;
                        break;
                }
                return unionAdUnit;
            case 2:
                return new DefaultTemplateBannerAd(context, adIndex, appId, adId, adItem,listener);
        }
        return null;
    }

}
