package com.dordevel.ffadsdk.AdViews.Insert;

import adconfig.AdItem;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdUnit;

/**
 * Base for interstitial units. Every notify method stays silent once the unit is released or when
 * no listener was given.
 */
public abstract class BaseInsertAd extends AdUnit {
    private InsertListener listener3;

    public BaseInsertAd(Context context,
                        int adIndex,
                        String appId,
                        String adId,
                        AdItem adItem,
                        InsertListener listener) {
        super(context, adIndex, appId, adId, adItem);

        listener3 = listener;
    }

    @Override
    protected void release() {
        super.release();
    }

    protected void notifyShow() {
        if ((listener3 != null) && !released) {
            listener3.onShow();
        }
    }

    protected void notifyClick() {
        if ((listener3 != null) && !released) {
            listener3.onClick();
        }
    }

    protected void notifySkip() {
        if ((listener3 != null) && !released) {
            listener3.onSkip();
        }
    }

    protected void notifyClose() {
        if ((listener3 != null) && !released) {
            listener3.onClose();
        }
    }

    /**
     * Called by InsertLoader.showAd on the loader's current ad.
     */
    public abstract void show(Activity activity);
}
