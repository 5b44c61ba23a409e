/*
 * Public entry point for reward video: load creates one loader and starts its request, and show
 * asks that loader to display its current ad.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo;

import android.content.Context;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

public class RewardVideoManager extends HandlerHolder {

    private RewardVideoLoader loader;

    protected RewardVideoManager(Context context) {
        super(context);
    }

    public static RewardVideoManager create(Context context) {
        return new RewardVideoManager(context);
    }


    public void load(Context context, String appId, String adId, RewardVideoSlot adSlot, RewardVideoListener listener) {
        // Only the first load takes effect, and later calls are ignored even with other IDs or
        // another listener. An exception from the request is logged, and the loader stays set.
        if (loader == null) {
            loader = new RewardVideoLoader(context, listener, adSlot);
            try {
                loader.requestAd(appId, adId);
            } catch (Exception e) {
                SdkLog.logError(e.getMessage());
            }
        }
    }

    public void show(Context context) {
        if (loader != null) {
            loader.show();
        }
    }

}
