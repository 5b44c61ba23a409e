/*
 * Base for interstitial-style ads. It relays show, click, skip and close events to the caller's
 * listener and leaves the actual display to each channel subclass.
 */
package com.dordevel.ffadsdk.AdViews.Insert;

import adconfig.AdItem;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdUnit;

public abstract class BaseInsertAd extends AdUnit {
    private InsertListener insertListener;

    public BaseInsertAd(Context context,
                        int adIndex,
                        String appId,
                        String adId,
                        AdItem adItem,
                        InsertListener listener) {
        super(context, adIndex, appId, adId, adItem);

        insertListener = listener;
    }

    /**
     * Adds nothing to the base release, but once the unit is released the notify methods below
     * stop reaching the listener.
     */
    @Override
    protected void release() {
        super.release();
    }

    /**
     * Each notify method does nothing without a listener or after release, so SDK callbacks that
     * arrive late are dropped.
     */
    protected void notifyShow() {
        if ((insertListener != null) && !released) {
            insertListener.onShow();
        }
    }

    protected void notifyClick() {
        if ((insertListener != null) && !released) {
            insertListener.onClick();
        }
    }

    protected void notifySkip() {
        if ((insertListener != null) && !released) {
            insertListener.onSkip();
        }
    }

    protected void notifyClose() {
        if ((insertListener != null) && !released) {
            insertListener.onClose();
        }
    }

    /**
     * InsertLoader.showAd calls this on the ad it currently holds, and each channel decides how to
     * display it in the given activity.
     */
    public abstract void show(Activity activity);
}
