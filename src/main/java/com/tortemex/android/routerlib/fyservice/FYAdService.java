/*
 * Declares the ad operations other modules reach through the service layer. These cover loading a
 * splash ad into a container, showing a banner in a given view, closing or hiding the current ad,
 * and querying its slot id, source, id, position, style and height and whether it is showing.
 * setTouchOffset takes a two-float touch offset.
 */
package com.tortemex.android.routerlib.fyservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adlistener.AdLoadListener;
import adlistener.AdViewListener2;
import service.FYService;

public interface FYAdService extends FYService {
    public void loadSplashAd(Activity activity, ViewGroup containerBack, int showAdType, int imgSource,
                             int imgDefaultRes, String adSource, String adSlotId, AdLoadListener listener);

    public void setTouchOffset(float mDx, float mDy);

    public String getAdPosition();

    public void showBannerAd(Activity activity, View item, String strAdSlotId, String strAdPosition, AdViewListener2 listener);

    public int getAdStyle();

    public String getAdSlotId();

    public void closeAd();

    public String getAdSource();

    public String getAdId();

    public void hideAd();

    public int getAdHeight();

    public boolean isAdShowing();
}
