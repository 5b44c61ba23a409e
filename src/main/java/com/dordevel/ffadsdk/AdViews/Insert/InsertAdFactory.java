/*
 * Maps one configured ad item to the interstitial ad class that will handle it. Types 0 and 2 each
 * map straight to a single class, while type 1 also reads the item's SDK channel name and supports
 * three channels. Any unmatched type or channel yields null, which the caller has to handle.
 */
package com.dordevel.ffadsdk.AdViews.Insert;

import adconfig.AdItem;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Insert.ad.BaiduInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.ad.CustomInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.ad.SilentInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.ad.TencentInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.ad.ToutInsertAd;

public class InsertAdFactory {
    static public BaseInsertAd create(Context context,
                                      String appId,
                                      String adId,
                                      AdItem adItem,
                                      int adIndex,
                                      InsertListener listener) {
        // Returned as null when neither switch matches, for example type 1 with an unknown
        // channel, or type 3.
        BaseInsertAd baseAd = null;
        int adType = adItem.getAdType();

        switch (adType) {
            // This branch reads no SDK info before it builds CustomInsertAd from the item.
            case 0:
                baseAd = new CustomInsertAd(context,
                                            adIndex,
                                            appId,
                                            adId,
                                            adItem,
                                            listener);

                break;
            case 1:
                // Only type 1 reads getSdkInfo here. The channel string selects the SDK-specific
                // class, and a null channel would throw in the String switch.
                String channelType = adItem.getSdkInfo().getChannel();

                switch (channelType) {
                    // Example: channel "UNION_BAIDU" with type 1 builds BaiduInsertAd, while the
                    // same channel with type 0 still builds CustomInsertAd, because the channel is
                    // never read there.
                    case "UNION_BAIDU":
                        baseAd = new BaiduInsertAd(context,
                                                    adIndex,
                                                    appId,
                                                    adId,
                                                    adItem,
                                                    listener);

                        break;
                    case "UNION_TOUTIAO":
                        baseAd = new ToutInsertAd(context,
                                                    adIndex,
                                                    appId,
                                                    adId,
                                                    adItem,
                                                    listener);

                        break;
                    case "UNION_QQ":
                        baseAd = new TencentInsertAd(context,
                                                    adIndex,
                                                    appId,
                                                    adId,
                                                    adItem,
                                                    listener);

                        break;
                }
                // An unknown channel reaches this point with baseAd still null.
                break;
            case 2:
                // Type 2 also skips the channel check and builds SilentInsertAd whatever channel
                // is configured.
                baseAd = new SilentInsertAd(context,
                                            adIndex,
                                            appId,
                                            adId,
                                            adItem,
                                            listener);

                break;
        }

        return baseAd;
    }
}
