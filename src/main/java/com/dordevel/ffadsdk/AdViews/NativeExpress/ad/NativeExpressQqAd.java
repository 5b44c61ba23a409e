/*
 * Wraps one QQ native express ad as an ad unit. onStarted builds a full-width, auto-height
 * NativeExpressAD from the item's SDK app and position IDs and requests a single ad. The listener
 * keeps the first returned view, anchors it, and reports load, render, exposure, click, close and
 * failure back through the base class. render and release act on that stored view, so both do
 * nothing until a load has succeeded.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.NativeExpress.BaseNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.NativeExpressListener;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import adconfig.AdItem;

public class NativeExpressQqAd extends BaseNativeExpressAd {

    private NativeExpressAD nativeExpressAd;
    /**
     * Set only in onADLoaded from the first view of the loaded list; until then it is null, and
     * render and release skip it.
     */
    private NativeExpressADView adView;

    public NativeExpressQqAd(Context context, int index, String appId, String adId, AdItem adData, NativeExpressListener listener) {
        super(context, index, appId, adId, adData, listener);
        disableAutoShow = true;
    }


    @Override
    public void render() {
        if (adView != null) {
            adView.render();
        }
    }

    protected void handleAdView(NativeExpressADView view) {
        adInfoBuilder.setAnchorView(view);
    }


    @Override
    public void release() {
        // The base release runs first, then the SDK view is destroyed; a unit released before any
        // successful load has no view to destroy.
        super.release();
        if (adView != null) {
            adView.destroy();
        }
    }


    @Override
    protected void onStarted() {
        super.onStarted();


        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty list counts as a failed load with sub-code 0; otherwise only the
                // first view is used, which matches the request for one ad.
                if (list != null && !list.isEmpty()) {
                    NativeExpressQqAd.this.adView = list.get(0);
                    // The view is stored and anchored before createNativeExpress and the load
                    // notice run, so render() already has a view once the unit reports itself
                    // loaded.
                    handleAdView(NativeExpressQqAd.this.adView);
                    createNativeExpress();
                    onShown();
                    notifyLoaded();
                } else {
                    onLoadFailed(new AdResult(10007, channelId, 0, "加载失败"));
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure finishes the unit as failed instead of going through onLoadFailed.
                onFinished(false, new AdResult(10007, channelId, 0, "渲染失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                notifyRendered();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                notifyExpose();
                sendExposure();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                onClicked();
                notifyClick();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                notifyClose();
            }

            // Leaving the app and the overlay open and close events are received but not acted on.
            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK's own error code and message go into the result here.
                onLoadFailed(new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        };
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // App and position IDs come from the item's SDK info, not from the appId and adId passed
        // to the constructor.
        nativeExpressAd = new NativeExpressAD(this.context, adSize, this.adData.getSdkInfo().getAppId(), this.adData.getSdkInfo().getPosId(), listener);
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build()
        );
        // Requests exactly one ad; the result comes back through the listener above.
        nativeExpressAd.loadAD(1);

    }
}
