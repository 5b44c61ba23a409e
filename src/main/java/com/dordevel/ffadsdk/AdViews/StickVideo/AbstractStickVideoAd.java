package com.dordevel.ffadsdk.AdViews.StickVideo;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;
import com.dordevel.ffadsdk.FFCore.AdUnit;

import java.util.ArrayList;

import adconfig.AdItem;

/**
 * Base class for stick-video ad units. Every notify method does nothing until createExpressView
 * has run, and nothing after the unit is released, so the app listener never gets a null view.
 */
public abstract class AbstractStickVideoAd extends AdUnit {
    public abstract void render();
    protected FFStickVideoExpress expressView;
    public int autoPlayPolicy = 0;
    public Boolean autoPlayMuted = true;
    public int maxVideoDuration;

    public AbstractStickVideoAd(Context context, int pos, String appId, String placementId, AdItem adData, StickVideoListener listener) {
        super(context, pos, appId, placementId, adData);
        this.listener11 = listener;
    }

    private StickVideoListener listener11;

    protected void notifyClicked(){
        if(null != listener11 && !released && null != expressView){
            listener11.onClicked(expressView);
        }
    }

    protected void notifyExposed(){
        if(null != listener11 && !released && null != expressView){
            listener11.onExposed(expressView);
        }
    }

    /**
     * Wraps the single express view in a one-element list, because onADLoaded takes a list.
     */
    protected void notifyLoaded(){
        if(null != listener11 && !released && null != expressView){
            ArrayList<FFStickVideoExpress> cached = new ArrayList<>();
            cached.add(expressView);
            listener11.onADLoaded(cached);
        }
    }

    protected void notifyRenderSuccess(){
        if (null != listener11&& !released && null != expressView) {
            listener11.onRenderSuccess(expressView);
        }
    }

    /**
     * Must run before any notify method can reach the listener. Each call replaces the previous
     * view.
     */
    protected void createExpressView(){
        expressView = new FFStickVideoExpress(context);
        expressView.setFFAdItem(this);
    }
}
