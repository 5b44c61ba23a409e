package com.dordevel.ffadsdk.AdViews.Splash;

import android.content.Context;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.dordevel.ffadsdk.FFCore.AdUnit;

/**
 * Base for every splash source. It holds the caller's listener and the container the ad draws
 * into.
 */
public abstract class SplashAdBase extends AdUnit {

    protected SplashListener listener10;
    protected ViewGroup container;

    public SplashAdBase(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container1) {
        super(context, adIndex, appId, adId, adData);
        this.listener10 = listener;
        this.container = container1;
    }

    /**
     * Listener calls are dropped while released is set, so no callback reaches the caller after
     * teardown.
     */
    protected void notifyAdClick() {
        if (this.listener10 != null && !released) listener10.onAdClick();
    }
    protected void notifyAdDismissed() {
        if (this.listener10 != null && !released) listener10.onAdDismissed();
    }
    protected void notifyAdPresent() {
        if (this.listener10 != null && !released) listener10.onAdPresent();
    }

    /**
     * Sources without a landing URL report empty strings here.
     */
    public String getClickThrough() {
        return "";
    }

    public String getClickType() {
        return "";
    }
}
