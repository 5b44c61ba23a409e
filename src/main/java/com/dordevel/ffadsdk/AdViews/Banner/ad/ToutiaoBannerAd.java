/*
 * Loads a bytedance openadsdk banner express ad. onStarted initialises the SDK with this ad's app
 * id, requests a banner for the placement sized to the screen width, and on load takes the first
 * ad, sets its slide interval, wires the interaction and dislike callbacks, and renders it. Loaded
 * is reported only when rendering succeeds, which is also when the view for getView is stored. A
 * render failure instead finishes the unit as failed, and an empty or null result list returns
 * without reporting anything.
 */
package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.Banner.AbstractBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

import java.util.List;

public class ToutiaoBannerAd extends AbstractBannerAd {

    /**
     * Set only in onRenderSuccess, so getView returns null until an ad has rendered.
     */
    private View adView;

    private TTAdNative expressAd;

    public ToutiaoBannerAd(Context mContext, int adIndex, String mAppId, String adId, AdItem adItem, BannerAdListener listener) {
        super(mContext, adIndex, mAppId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        String mAppId = adData.getSdkInfo().getAppId();
        String mAdsId = adData.getSdkInfo().getPosId();

        // Initialisation runs on every onStarted, with the application context from FFAdSdk and
        // the app id from this ad's SDK info.
        TTAdSdk.init(FFAdSdk.getAppContext(), new TTAdConfig.Builder()
                .appId(mAppId)
                .useTextureView(false)
                .appName(AdUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build()
        );

        expressAd = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot.Builder mAdSlotBuilder = new AdSlot.Builder();
        // The screen width is measured in pixels and converted with pxToDp before it is passed as
        // the express view width.
        int adWidth = AdUtils.getScreenWidth(context);
        AdSlot mAdSlot = mAdSlotBuilder.setCodeId(mAdsId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)
                .setExpressViewAcceptedSize(AdImageUtils.pxToDp(context, adWidth), 0f)
                .build();
        expressAd.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's own code and message travel with the shared 10007 load-failure code.
                onLoadFailed(new AdResult(10007, channelId, code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends here with neither success nor failure reported.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Shown is reported on load, before the first ad's null check and before
                // rendering.
                onShown();

                // Only the first ad in the list is used; the others are ignored.
                TTNativeExpressAd ad = ads.get(0);
                if (ad == null) {
                    return;
                }
                ad.setSlideIntervalTime(30000);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onClicked();
                        notifyClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        sendExposure();
                        notifyExposed();
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        // The load has already been reported, so the render failure finishes the unit as failed.
                        onFinished(false, new AdResult(10007, channelId, code, message));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The view is stored before notifyLoaded, so a listener that calls getView
                        // on load receives the rendered view.
                        adView = view;
                        notifyLoaded();
                    }
                });
                // The context is cast to Activity, so this unit must be created with an Activity
                // context.
                ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing a dislike option reports a close; cancelling the dialog does
                        // nothing.
                        notifyClosed();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Render runs before the interaction-type check, so every loaded ad is rendered
                // whether or not it gets a download listener.
                ad.render();
                // The download listener is attached only when the interaction type is 4. Every other value
                // ends setup here.
                if (ad.getInteractionType() != 4) {
                    return;
                }
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                    }
                });

            }
        });
    }

    /**
     * Returns null until onRenderSuccess has stored the rendered view.
     */
    @Override
    public View getView() {
        return adView;
    }
}
