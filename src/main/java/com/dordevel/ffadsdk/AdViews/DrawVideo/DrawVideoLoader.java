/*
 * Adapts the shared chain loader to vertical video placements. It builds each attempt's ad through
 * the factory and forwards errors to the caller's listener.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo;

import adconfig.AdItem;

import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;

class DrawVideoLoader extends AdChainLoader {
    private DrawVideoListener listener;

    public DrawVideoLoader(Context context, DrawVideoListener listener) {
        // "VERTICAL_VIDEO" is the placement type handed to the base loader.
        super(context, "VERTICAL_VIDEO", false, null);

        this.listener = listener;
    }

    @Override
    protected void onError(AdResult result) {
        // The base error handling runs first; the caller hears about the error only after it.
        super.onError(result);

        if (listener != null) {
            listener.onError(result.getCode(), result.getMessage());
        }
    }

    @Override
    protected BaseDrawVideoAd createAd(AdItem unitItem) {
        // appId, adId and adIndex are fields inherited from the base loader, set there when
        // requestAd runs.
        BaseDrawVideoAd baseAd = DrawVideoAdFactory.create(context,
                appId,
                adId,
                unitItem,
                adIndex,
                listener);

        return baseAd;
    }
}
