/*
 * Base for banner ad units: it holds the banner listener and forwards exposure, close, click and
 * load events to it, while each subclass supplies the ad View. Every notify method does nothing
 * when no listener was given or once the unit is released, so callbacks stop after release.
 */
package com.dordevel.ffadsdk.AdViews.Banner;

import android.content.Context;
import android.view.View;

import adconfig.AdItem;

import com.dordevel.ffadsdk.FFCore.AdUnit;

public abstract class AbstractBannerAd extends AdUnit {
   private BannerAdListener bannerListener;

    public AbstractBannerAd(Context context, int adIndex, String appId, String adId, AdItem item, BannerAdListener listener) {
        super(context, adIndex, appId, adId, item);
        this.bannerListener = listener;
    }

    @Override
    protected void release() {
        super.release();
    }

    public abstract View getView();

    protected void notifyExposed() {
        if (bannerListener != null && !released) {
            bannerListener.onAdExposed();
        }
    }

    protected void notifyClosed() {
        if (bannerListener != null && !released) {
            bannerListener.onAdClosed();
        }
    }

    protected void notifyClicked() {
        if (bannerListener != null && !released) {
            bannerListener.onAdClicked();
        }
    }

    protected void notifyLoaded() {
        if (bannerListener != null && !released) {
            bannerListener.onAdLoaded();
        }
    }
}
