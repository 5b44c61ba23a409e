package com.dordevel.ffadsdk.AdViews.NativeExpress;

import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

/**
 * Chain loader for "INFO_FLOW" ads that passes its feedbackVisible flag to every ad it creates.
 */
class NativeExpressLoader extends AdChainLoader {

    private boolean feedbackVisible = false;

    private NativeExpressListener listener;

    public NativeExpressLoader(Context context, NativeExpressListener listener,Boolean feedbackVisible) {
        super(context, "INFO_FLOW", false, null);
        this.listener = listener;
        this.feedbackVisible=feedbackVisible;
    }

    @Override
    protected void onError(AdResult error) {
        // After the base handling, status 1 reports the current ad's view through onAdShown, and
        // currentAd must be a BaseNativeExpressAd. Status 0 reports the message through onAdError.
        // Other statuses notify nothing.
        super.onError(error);
        switch (error.getStatus()) {
            case AdResult.STATUS_FAILURE:
                if (listener != null) {
                    listener.onAdShown(((BaseNativeExpressAd) currentAd).getNativeExpress());
                }
                break;
            case AdResult.STATUS_SUCCESS:
                if (listener != null) {
                    listener.onAdError(error.getMessage());
                }
                break;
        }
    }

    @Override
    protected BaseNativeExpressAd createAd(AdItem adData) {
        // The factory may return null, so feedbackVisible is applied only to an ad that was actually created.
        BaseNativeExpressAd ad = NativeExpressAdFactory.create(context, appId, adId, adData, adIndex, listener);
        if (ad != null)
            ad.setFeedbackVisible(feedbackVisible);
        return ad;
    }

}
