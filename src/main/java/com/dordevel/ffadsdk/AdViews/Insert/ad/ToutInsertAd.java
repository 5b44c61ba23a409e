/*
 * Loads a template interstitial in two stages: loading fetches one ad, and rendering it decides
 * readiness, so the host hears onAdReady only after a successful render. Load errors, an empty
 * result and render failures all end in onLoadFailed with code 10007. Once the ad is on screen,
 * the interaction listener reports exposure, show, clicks and close. show does nothing until an ad
 * has loaded.
 */
package com.dordevel.ffadsdk.AdViews.Insert.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.Insert.BaseInsertAd;
import com.dordevel.ffadsdk.AdViews.Insert.InsertListener;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.List;

import adconfig.AdItem;

/**
 * 穿山甲插屏（模板渲染），渲染成功后可展示
 */
public class ToutInsertAd extends BaseInsertAd {
    private final InsertListener listener;
    private TTNativeExpressAd expressAd;

    public ToutInsertAd(Context context, int adIndex, String appId, String adId, AdItem adItem, InsertListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
        this.listener = listener;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // The SDK is initialised on every start, with this ad's app id, the host app's name, and
        // debug output tied to FFAdSdk.isEnabled().
        TTAdSdk.init(FFAdSdk.getAppContext(), new TTAdConfig.Builder()
                .appId(adData.getSdkInfo().getAppId())
                .useTextureView(false)
                .appName(AdUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(FFAdSdk.isEnabled())
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build());
        // The requested width is the screen width passed through AdImageUtils.pxToDp, and the
        // height is passed as 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.getSdkInfo().getPosId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(AdImageUtils.pxToDp(context, AdUtils.getScreenWidth(context)), 0)
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadFailed(new AdResult(10007, channelId, code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // An empty list is treated like a load error, with SDK code 0.
                    onLoadFailed(new AdResult(10007, channelId, 0, "没有广告"));
                    return;
                }
                // Only one ad is requested, so only the first is used.
                expressAd = ads.get(0);
                // The listener is set before render because the render result arrives through it.
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        notifyClose();
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        onClicked();
                        notifyClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Exposure and show are reported together when the SDK shows the ad.
                        sendExposure();
                        notifyShow();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure reaches the host the same way as a load failure.
                        onLoadFailed(new AdResult(10007, channelId, code, msg));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // onShown runs even after release; only the host's ready notice is
                        // skipped.
                        onShown();
                        if (listener != null && !released) {
                            listener.onAdReady();
                        }
                    }
                });
                expressAd.render();
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (expressAd != null) {
            expressAd.showInteractionExpressAd(activity);
        }
    }
}
