/*
 * Base for native-express ad units. A subclass fills adInfoBuilder from its ad source, calls
 * createNativeExpress to build an FFNativeExpress view from it, and uses the notify methods to
 * pass load, render, show, exposure, click and close events to its NativeExpressListener. Each
 * notify method does nothing without a listener or once the unit is released, and all but
 * notifyLoaded also skip when no view exists.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Layout.FFNativeExpress;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFCore.AdUnit;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;

import java.net.URLEncoder;
import java.util.ArrayList;

import adconfig.AdItem;
import app.card.ItemData;

public abstract class BaseNativeExpressAd extends AdUnit {
    /**
     * Reused between loads: notifyLoaded clears it and adds the current view, so the listener
     * always gets a one-element list and the same list object each time.
     */
    private ArrayList<FFNativeExpress> loadedAds;
    protected Boolean disableAutoShow = false;
    private NativeExpressListener adListener;
    protected ItemData adInfoBuilder;
    /**
     * Null until setFeedbackVisible is called. It is copied into each view when
     * createNativeExpress runs, so it must be set before that.
     */
    private Boolean feedbackVisible;

    protected FFNativeExpress nativeExpress;

    public BaseNativeExpressAd(Context context, int adIndex, String appId, String adId, AdItem adData, NativeExpressListener adViewListener) {
        super(context, adIndex, appId, adId, adData);
        adListener = adViewListener;
        adInfoBuilder = new ItemData();
    }

    public abstract void render();

    protected void notifyLoaded() {
        if (adListener != null && !this.released) {
            if (loadedAds == null) {
                loadedAds = new ArrayList<>();
            } else {
                loadedAds.clear();
            }
            loadedAds.add(nativeExpress);
            // Listener exceptions are caught only for load and show; those thrown from the
            // exposure, render, click and close callbacks propagate to the caller.
            try {
                adListener.onADLoaded(loadedAds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyExpose() {
        if (adListener != null && !this.released) {
            if (nativeExpress != null) {
                adListener.onAdExposed(nativeExpress);
            }
        }
    }

    protected void notifyShow() {
        if (adListener != null && !this.released) {
            if (nativeExpress != null) {
                try {
                    adListener.onAdShown(nativeExpress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void notifyRendered() {
        if (adListener != null && !this.released) {
            if (nativeExpress != null) {
                adListener.onAdRendered(nativeExpress);
            }
        }
    }

    protected void notifyClick() {
        if (adListener != null && !this.released) {
            if (nativeExpress != null) {
                adListener.onAdClicked(nativeExpress);
            }
        }
    }

    protected void notifyClose() {
        if (adListener != null && !this.released) {
            if (nativeExpress != null) {
                adListener.onAdClosed(nativeExpress);
            }
        }
    }

    protected void createNativeExpress() {
        nativeExpress = new FFNativeExpress(context);
        nativeExpress.feedbackVisible = feedbackVisible;
        nativeExpress.setAdShowListener(new FFAdView.AdShowListener() {
            @Override
            public void onAdExposed() {
                // On exposure from the view, the listener is told the ad was shown before
                // sendExposure runs; subclasses override sendExposure to add their own reporting.
                notifyShow();
                sendExposure();
            }

            @Override
            public void onAdHidden() {
            }
        }, !disableAutoShow);
        // adInfoBuilder must already be filled here, since the view renders from it.
        nativeExpress.renderAd(adInfoBuilder);
        nativeExpress.setFFAdItem(this);
    }

    public FFNativeExpress getNativeExpress() {
        return nativeExpress;
    }

    protected FFNativeExpress getExpressView() {
        return nativeExpress;
    }

    protected void reportInfo() {
        // Content is set only for ad type 1 with at least one tag. The title comes first, then
        // each tag, joined with commas and URL-encoded, so title A with tags x and y becomes A,x,y
        // before encoding.
        if (adInfoBuilder.getTags() != null && adInfoBuilder.getTags().size() > 0 && this.adData.getAdType() == 1) {
            ArrayList<String> list = new ArrayList<>();
            list.add(adInfoBuilder.getTitle());
            for (int i = 0; i < adInfoBuilder.getTags().size(); i++) {
                list.add(adInfoBuilder.getTags().get(i));
            }
            this.setAdContent(URLEncoder.encode(AdUtils.join(list, ",")));
        }
    }

    public void setFeedbackVisible(Boolean feedbackVisible) {
        this.feedbackVisible = feedbackVisible;
    }

    @Override
    protected void release() {
        super.release();
        if (nativeExpress != null) {
            nativeExpress.clearViews();
            nativeExpress = null;
        }
    }

}
