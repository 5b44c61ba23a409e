/*
 * Base for every splash unit: it keeps the listener and the container the ad draws into, and each
 * notify method forwards one event only when a listener is set and the unit is not yet released.
 */
package com.dordevel.ffadsdk.AdViews.Splash;

import android.content.Context;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.dordevel.ffadsdk.FFCore.AdUnit;

public abstract class SplashAdBase extends AdUnit {

    protected SplashListener splashListener;
    protected ViewGroup container;

    public SplashAdBase(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container) {
        super(context, adIndex, appId, adId, adData);
        this.splashListener = listener;
        this.container = container;
    }

    protected void notifyAdClick() {
        if (this.splashListener != null && !released) splashListener.onAdClick();
    }
    protected void notifyAdDismissed() {
        if (this.splashListener != null && !released) splashListener.onAdDismissed();
    }
    protected void notifyAdPresent() {
        if (this.splashListener != null && !released) splashListener.onAdPresent();
    }

    /**
     * Empty by default; ImageSplashAd overrides both getters with values parsed from its template.
     */
    public String getClickThrough() {
        return "";
    }

    public String getClickType() {
        return "";
    }
}
