/*
 * Runs one native ad request through AdChainLoader, which supplies the context, ids, index and
 * currentAd used here. createAd asks NativeAdFactory for the backend that matches each AdItem and
 * passes it the load listener saved by loadAd. The interaction listener is saved only when
 * bindViews finds a current ad, and from then on onError can send it status messages. pauseAd,
 * resumeAd and bindViews do nothing while currentAd is null; otherwise they cast it to
 * NativeAdBase.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.List;

import adconfig.AdItem;

class NativeAdController extends AdChainLoader {
    private NativeAdLoadListener loadListener;
    private NativeAdInteractionListener interactionListener;

    public NativeAdController(Context context) {
        super(context, "INFORMATION_FLOW", false, null);
    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void onError(AdResult error) {
        super.onError(error);

        // The result status picks the listener: STATUS_SUCCESS sends the message to the load
        // listener's onError, STATUS_FAILURE sends it to the interaction listener's
        // onStatusMessage, and any other status reaches neither.
        switch (error.getStatus()) {
            case AdResult.STATUS_SUCCESS:
                if (loadListener != null) {
                    loadListener.onError(error.getMessage());
                }
                break;
            case AdResult.STATUS_FAILURE:
                if (interactionListener != null) {
                    interactionListener.onStatusMessage(error.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected NativeAdBase createAd(AdItem current) {
        return NativeAdFactory.createAd(context, appId, adId, current, adIndex, loadListener);
    }

    public void pauseAd() {
        if (currentAd != null) {
            ((NativeAdBase) currentAd).onPause();
        }
    }

    public void resumeAd() {
        if (currentAd != null) {
            ((NativeAdBase) currentAd).onResume();
        }
    }

    public void bindViews(FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener) {
        if (currentAd != null) {
            this.interactionListener = listener;
            ((NativeAdBase) currentAd).bindClickViews(parentView, clickViews, listener);
        }
    }

    public void loadAd(String appId, String adId, NativeAdLoadListener loadListener) throws Exception {
        // Saved before requestAd, so any createAd or onError call that it triggers already sees
        // this listener.
        this.loadListener = loadListener;
        // Exceptions from requestAd go to the load listener here and then on to the catch in NativeAdLoader.load.
        try {
            super.requestAd(appId, adId);
        } catch (Exception e) {
            if (loadListener != null) {
                loadListener.onError(e.getMessage());
            }
            throw e;
        }
    }

}
