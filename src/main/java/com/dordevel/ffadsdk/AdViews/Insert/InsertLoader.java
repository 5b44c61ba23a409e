/*
 * Adapts the shared chain loader to interstitial placements and lets the caller show whichever ad
 * the chain currently holds.
 */
package com.dordevel.ffadsdk.AdViews.Insert;

import adconfig.AdItem;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;

public class InsertLoader extends AdChainLoader {
    private InsertListener listener;

    public InsertLoader(Context context, InsertListener listener) {
        // "TABLE_SCREEN" is the placement type handed to the base loader.
        super(context, "TABLE_SCREEN", false, null);

        this.listener = listener;
    }

    @Override
    protected void onError(AdResult result) {
        // The base error handling runs before the listener check below.
        super.onError(result);

        if (result.getStatus() == AdResult.STATUS_SUCCESS) {
            if (listener != null) {
                listener.onError(result.getMessage());
            }
        }
    }

    @Override
    protected BaseInsertAd createAd(AdItem unitItem) {
        // Passes the caller's listener on, so that each ad can report its own show, click, skip
        // and close events.
        BaseInsertAd baseAd = InsertAdFactory.create(context,
                                                        appId,
                                                        adId,
                                                        unitItem,
                                                        adIndex,
                                                        listener);

        return baseAd;
    }

    public void showAd(Activity activity) {
        // Does nothing until currentAd is set. The cast assumes currentAd came from createAd
        // above, which returns a BaseInsertAd.
        if (currentAd != null) {
            ((BaseInsertAd)currentAd).show(activity);
        }
    }
}
