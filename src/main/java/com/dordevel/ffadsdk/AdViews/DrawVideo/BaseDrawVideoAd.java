/*
 * Keeps the draw-video ad that a concrete channel subclass builds, and hands it to the caller's
 * listener as a one-element list unless the unit has already been released.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo;

import adconfig.AdItem;

import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdUnit;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDrawVideoAd extends AdUnit {
    /**
     * Subclasses assign this before calling deliverResult, which adds it to the list as is.
     */
    protected DrawVideoAd drawAd;
    private DrawVideoListener drawVideoListener;

    public BaseDrawVideoAd(Context context, int adIndex, String appId, String adId, AdItem adItem, DrawVideoListener listener) {
        super(context, adIndex, appId, adId, adItem);

        drawVideoListener = listener;
    }

    protected void deliverResult() {
        // Delivery is skipped when no listener was given or when the inherited released flag is
        // set.
        if ((drawVideoListener != null) && !released) {
            List<DrawVideoAd> list = new ArrayList<DrawVideoAd>();
            list.add(drawAd);

            drawVideoListener.onLoaded(list);
        }
    }
}
