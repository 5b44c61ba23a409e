/*
 * Base class for one sticky-video ad unit: a subclass loads its ad, calls createExpressView to
 * wrap the result in an FFStickVideoExpress, then calls the notify methods to forward events to
 * the host's StickVideoListener. Each notify method fires only when a listener was given, the unit
 * is not released and the wrapper view exists, so events raised before createExpressView or after
 * release are dropped. The autoplay and duration fields are read by subclasses when they start
 * loading.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;
import com.dordevel.ffadsdk.FFCore.AdUnit;

import java.util.ArrayList;

import adconfig.AdItem;

public abstract class AbstractStickVideoAd extends AdUnit {
    public abstract void render();
    protected FFStickVideoExpress expressView;
    public int autoPlayPolicy = 0;
    public Boolean autoPlayMuted = true;
    public int maxVideoDuration;

    public AbstractStickVideoAd(Context context, int pos, String appId, String placementId, AdItem adData, StickVideoListener listener) {
        super(context, pos, appId, placementId, adData);
        this.stickVideoListener = listener;
    }

    private StickVideoListener stickVideoListener;

    protected void notifyClicked(){
        if(null != stickVideoListener && !released && null != expressView){
            stickVideoListener.onClicked(expressView);
        }
    }

    protected void notifyExposed(){
        if(null != stickVideoListener && !released && null != expressView){
            stickVideoListener.onExposed(expressView);
        }
    }

    protected void notifyLoaded(){
        if(null != stickVideoListener && !released && null != expressView){
            // The listener API takes a list, so the single wrapper view is sent as a one-element
            // list.
            ArrayList<FFStickVideoExpress> cached = new ArrayList<>();
            cached.add(expressView);
            stickVideoListener.onADLoaded(cached);
        }
    }

    protected void notifyRenderSuccess(){
        if (null != stickVideoListener&& !released && null != expressView) {
            stickVideoListener.onRenderSuccess(expressView);
        }
    }

    protected void createExpressView(){
        expressView = new FFStickVideoExpress(context);
        // Links the wrapper view back to this unit.
        expressView.setFFAdItem(this);
    }
}
