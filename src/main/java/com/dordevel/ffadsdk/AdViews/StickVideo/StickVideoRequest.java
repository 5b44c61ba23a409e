/*
 * Ad-chain loader for the "STICK_VIDEO" kind: the chain asks createAd for each ad config, which
 * the factory turns into an ad unit or null, and load results reaching onError are turned into
 * host listener calls. The public fields are filled by StickVideoManager before requestAd runs.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo;

import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

class StickVideoRequest extends AdChainLoader {
    public int timeout;

    @Override
    protected AbstractStickVideoAd createAd(AdItem adData) {
        // Passes the chain's current index as the ad position; a null result means the config's
        // source is unsupported.
        return StickVideoAdFactory.create(context, appId, adId, adData, adIndex, listener);
    }

    public Boolean autoPlayMuted;
    public int autoPlayPolicy;

    private StickVideoListener listener;
    public StickVideoRequest(Context context, StickVideoListener listener) {
        super(context, "STICK_VIDEO", false, null);
        this.listener = listener;
    }

    @Override
    protected void onError(AdResult adResult) {
        // The base handling runs first, then the host is told by status: STATUS_SUCCESS calls
        // onError with the result message, STATUS_FAILURE calls onNoAd(null), and any other status
        // returns without notifying.
        super.onError(adResult);
        int status = adResult.getStatus();

        switch (status){
            case AdResult.STATUS_SUCCESS:
                if (listener != null) {
                    listener.onError(adResult.getMessage());
                }
                break;
            case AdResult.STATUS_FAILURE:
                if (listener != null) {
                    listener.onNoAd(null);
                }
                break;
            default:
                return;
        }
    }
}
