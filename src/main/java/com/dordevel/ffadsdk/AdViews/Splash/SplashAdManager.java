/*
 * Entry point for showing a splash: each load builds a fresh SplashAdController for the given
 * activity and container and asks it to request the ad, and the click getters read from the most
 * recent controller.
 */
package com.dordevel.ffadsdk.AdViews.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

public class SplashAdManager extends HandlerHolder {

    private SplashAdController controller;

    private SplashAdManager(Context context) {
        super(context);
    }

    /**
     * Returns a new manager on every call, so click data is kept only by the instance that loaded
     * the ad.
     */
    public static SplashAdManager getInstance(Context context) {
        return new SplashAdManager(context);
    }

    public String getClickType() {
        if (controller == null) return "";
        return controller.getClickType();
    }

    public String getClickThrough() {
        if (controller == null) return "";
        return controller.getClickThrough();
    }

    /**
     * The skip view is not used; the call is the same as loadAd.
     */
    public void show(final Activity act, final String appId, final String adId, final ViewGroup adContainer, View skipView, final SplashListener listener) {
        loadAd(act, appId, adId, adContainer, listener);
    }

    public void loadAd(final Activity act, final String appId, final String adId, final ViewGroup container, final SplashListener listener) {
        controller = new SplashAdController(act, container, listener);
        try {
            controller.requestAd(appId, adId);
        } catch (Exception e) {
            SdkLog.logError(e.getMessage());
        }
    }


}
