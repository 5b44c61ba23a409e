/*
 * A TemplateBannerAd subclass that adds nothing: its constructor and onStarted only pass through,
 * so it parses, lays out and reports exactly like its parent.
 */
package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;

import adconfig.AdItem;

public class DefaultTemplateBannerAd extends TemplateBannerAd {

    public DefaultTemplateBannerAd(Context mContext, int adIndex, String mAppId, String adId, AdItem adItem, BannerAdListener listener) {
        super(mContext, adIndex, mAppId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
    }
}
