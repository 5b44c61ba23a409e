/*
 * Loads the splash chain for the "OPEN_SCREEN" position: the base loader calls createAd for each
 * AdItem, which passes the shared listener and container to SplashAdFactory. Errors reach the host
 * through onAdFailed, and detaching the container releases the whole chain.
 */
package com.dordevel.ffadsdk.AdViews.Splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adconfig.AdItem;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

class SplashAdController extends AdChainLoader {

    private SplashListener listener;
    private ViewGroup container;

    public SplashAdController(Context context, ViewGroup adContainer, SplashListener adListener) {
        super(context, "OPEN_SCREEN", true, "ktspls" +"Cache" + "key");
        this.listener = adListener;
        this.container = adContainer;
        // On detach the loader is released and the listener removes itself, so a second detach
        // does nothing.
        adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                release();
                container.removeOnAttachStateChangeListener(this);
                SdkLog.debug("ViewGroup被移除，即不显示再屏幕内，则暂停整个流程");
            }
        });
    }

    @Override
    protected void onError(AdResult result) {
        super.onError(result);
        if (listener != null) listener.onAdFailed(result.getMessage());
    }

    public String getClickThrough() {
        // The cast holds because createAd only returns SplashAdBase; with no current ad the result
        // is empty.
        if (currentAd != null) return ((SplashAdBase) currentAd).getClickThrough();
        return "";
    }

    public String getClickType() {
        if (currentAd != null) return ((SplashAdBase) currentAd).getClickType();
        return "";
    }

    @Override
    protected SplashAdBase createAd(AdItem adData) {
        return SplashAdFactory.create(context, appId, adId, adData, adIndex, listener, container);

    }
}
