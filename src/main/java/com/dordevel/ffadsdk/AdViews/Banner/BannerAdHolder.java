/*
 * Keeps one BannerAdLoader per holder. load creates the loader and starts a request only on the
 * first call, and getView asks that loader for the current ad's view.
 */
package com.dordevel.ffadsdk.AdViews.Banner;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

/**
 * Banner广告加载器的持有者
 */

public class BannerAdHolder extends HandlerHolder {
    private BannerAdLoader loader;

    private BannerAdHolder(Context context) {
        super(context);

    }

    public static BannerAdHolder obtain(Context context) {

        return new BannerAdHolder(context);
    }



    public View getView(Context context) {

        // Requires load to have run first, because loader is null until then.
        return loader.getView(context);
    }

    public void load(Context context,String appId, String adId, BannerAdListener listener) {
        if (loader == null) {
            loader = new BannerAdLoader(context,listener);
            try {
                // Exceptions from starting the request are only logged by message. The loader
                // stays assigned, so later load calls skip both creation and the request.
                loader.requestAd(appId, adId);
            } catch (Exception e) {
                SdkLog.logError(e.getMessage());
            }
        }
    }

    public void release() {
    }
}
