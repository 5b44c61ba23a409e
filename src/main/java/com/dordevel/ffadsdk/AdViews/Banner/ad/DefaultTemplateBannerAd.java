package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;

import adconfig.AdItem;

/**
 * Same behaviour as TemplateBannerAd. onStarted only calls through to it.
 */
public class DefaultTemplateBannerAd extends TemplateBannerAd {

    public DefaultTemplateBannerAd(Context mContext, int mNetworkId, String mAppId, String ration, AdItem adItem, BannerAdListener listener) {
        super(mContext, mNetworkId, mAppId, ration, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
    }
}
