/*
 * Implements the router-facing ad service by passing banner, splash, touch-size and hide calls to
 * the singleton NativeAdManager and BannerAdManager. Size and style queries are worked out from
 * the screen width, and the identifier getters return fixed strings. The class keeps no state of
 * its own.
 */
package com.tortemex.fread.ad.rservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.fyservice.FYAdService;
import com.tortemex.fread.ad.BannerAdManager;
import com.tortemex.fread.ad.NativeAdManager;
import com.tortemex.fread.framework.utils.LogUtils;

import adlistener.AdLoadListener;

import adlistener.AdViewListener2;

import annotation.AutoService;

@AutoService
public class FYAdServiceImpl implements FYAdService {

    @Override
    public void showBannerAd(Activity activity, View mInfoContainer, String adId, String positonId, final AdViewListener2 adViewListener) {
        LogUtils.trace();

       // The banner request goes to NativeAdManager.showDialog, not to BannerAdManager, with every
       // argument passed through unchanged.
       NativeAdManager.getInstance().showDialog(activity,mInfoContainer,adId,positonId,adViewListener);
    }

    @Override
    public void setTouchOffset(float width, float height){
        BannerAdManager.getInstance().onSizeChanged(width,height);
    }

    @Override
    public void closeAd() {
        BannerAdManager.getInstance().destroyBanner();
    }

    @Override
    public int getAdHeight() {
        // Gives 3/20 of the screen width using integer maths, with the multiply done first so less
        // is lost to truncation; for example, a width of 1080 gives 3240 / 20 = 162.
        int screenWidth = (CommonUtils.getScreenWidth() * 3) / 20;
        LogUtils.log("screenWidth:" + screenWidth);
        return screenWidth;
    }

    @Override
    public int getAdStyle() {
        // Returns the raw screen width, with no scaling applied.
        return CommonUtils.getScreenWidth();
    }

    @Override
    public String getAdId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getAdSource() {
        // Returns the same fixed string as getAdId.
        return "YOUR_APP_ID";
    }

    @Override
    public String getAdSlotId() {
        return "YOUR_SLOT_ID";
    }

    @Override
    public String getAdPosition() {
        return "YOUR_POSITION_ID";
    }

    @Override
    public boolean isAdShowing() {
        // Always returns true, without asking either manager whether an ad is on screen.
        return true;
    }

    @Override
    public void loadSplashAd(Activity activity, ViewGroup splashContainer, int statusHeight, int likeHeight, int action, String type, String reserved, AdLoadListener iCallback) {
        // Every argument is forwarded in order, with the literal true added before the callback.
        BannerAdManager.getInstance().addBannerAd(activity, splashContainer, statusHeight, likeHeight, action, type, reserved,true, iCallback);
    }

    @Override
    public void hideAd() {
        NativeAdManager.getInstance().checkDialogShowing();
    }
}
