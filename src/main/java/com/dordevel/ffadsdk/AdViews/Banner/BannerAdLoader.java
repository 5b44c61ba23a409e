/*
 * Specialises the shared chain loader for banners. It registers under the BANNER label and builds
 * each unit through BannerAdFactory, passing the banner listener down so that units report their
 * events to it directly.
 */
package com.dordevel.ffadsdk.AdViews.Banner;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

public class BannerAdLoader extends AdChainLoader {
    private BannerAdListener listener;

    public BannerAdLoader(Context context, BannerAdListener listener) {
        super(context, "BANNER", false, null);
        this.listener = listener;
    }

    @Override
    protected void onError(AdResult adResult) {
        super.onError(adResult);
        if (adResult.getStatus() == AdResult.STATUS_SUCCESS && listener != null) {
            listener.onAdFailed(adResult.getMessage());
        }
    }

    public View getView(Context context) {
        if (this.currentAd != null) {
            // The cast holds because createAd only produces AbstractBannerAd units. Before any ad
            // is current, null is returned.
            return ((AbstractBannerAd) currentAd).getView();
        }
        return null;
    }

    @Override
    protected AbstractBannerAd createAd(AdItem adItem) {
        return BannerAdFactory.createBannerAd(context, appId, adId, adItem, adIndex, listener);
    }
}
