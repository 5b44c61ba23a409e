/*
 * Wraps the TouTiao splash SDK. onStarted initialises the SDK with this ad's app id, creates a
 * loader and picks the image height: the container's layout height, else its measured height, else
 * the height after the next layout pass. requestAd sends a single request; on success the SDK view
 * joins the container and its show, click, skip and time-over events reach the host listener,
 * while timeouts and errors fail the unit with 10006.
 */
package com.dordevel.ffadsdk.AdViews.Splash.ad;

import androidx.annotation.MainThread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import adconfig.AdItem;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dordevel.ffadsdk.AdViews.Splash.SplashAdBase;
import com.dordevel.ffadsdk.AdViews.Splash.SplashListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

public class TouTiaoSplashAd extends SplashAdBase {

    private TTAdNative splashAdLoader;

    public TouTiaoSplashAd(Context context, int adIndex, String appId, String adId, AdItem adData, SplashListener listener, ViewGroup container) {
        super(context, adIndex, appId, adId, adData, listener, container);
    }

    /**
     * Set on the first request and never reset, so each unit asks the SDK at most once.
     */
    private Boolean loaded = false;
    private int timeoutMillis = 3000;

    // 只请求一次，宽高由容器决定
    private void requestAd(int width, int height) {

        SdkLog.debug("穿山甲splash 容器宽高 - width" + width + " height:" + height);
        // Any repeat call returns here without a second request.
        if (loaded) return;
        loaded = true;
        // The image size asked for is the screen width and the height chosen in onStarted.
        com.bytedance.sdk.openadsdk.AdSlot adSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(adData.getSdkInfo().getPosId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        splashAdLoader.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                SdkLog.debug("开屏广告请求成功");
                if (splashAd == null) {
                    onLoadFailed(new AdResult(10006, channelId, 0, "开屏返回为空"));
                    return;
                }

                View view = splashAd.getSplashView();
                // The view is attached only when there is a container, but onShown is reported
                // either way, before the SDK confirms display.
                if (container != null) {
                    container.addView(view);
                    container.bringChildToFront(view);
                }
                onShown();
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View i, int type1) {
                        onClicked();
                        notifyAdClick();
                    }

                    @Override
                    public void onAdShow(View i, int type1) {
                        SdkLog.debug("开屏广告展示成功");
                        // Exposure and presentation wait for the SDK's own show callback.
                        sendExposure();
                        notifyAdPresent();
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the natural end of the ad both dismiss it.
                        notifyAdDismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        notifyAdDismissed();
                    }
                });
            }

            @MainThread
            @Override
            public void onTimeout() {
                onLoadFailed(new AdResult(10006, channelId, 0, "开屏超时"));
            }

            @MainThread
            @Override
            public void onError(int code, String message) {
                onLoadFailed(new AdResult(10006, channelId, code, message));
            }

        }, timeoutMillis);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // The SDK is initialised on every start with this ad's app id; its debug flag follows
        // FFAdSdk.isEnabled().
        TTAdSdk.init(FFAdSdk.getAppContext(), new TTAdConfig.Builder().appId(adData.getSdkInfo().getAppId()).useTextureView(false).appName(AdUtils.getAppName(context)).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(FFAdSdk.isEnabled()).directDownloadNetworkType(4, 3).supportMultiProcess(false).build());

        splashAdLoader = TTAdSdk.getAdManager().createAdNative(context);
        final int width = AdUtils.getScreenWidth(context);
        // The height floor is 30% of the screen: a 1920 px screen gives 576.
        final long minHeight = Math.round(AdUtils.getScreenHeight(context) * 0.3);
        SdkLog.debug("viewGroup - width" + width + " height:" + container.getHeight() + " LayoutParamsHeight:" + container.getLayoutParams().height + " minHeight:" + minHeight);
        // An explicit layout height wins when above the floor; MATCH_PARENT and WRAP_CONTENT are
        // negative, so they fall through. A layout height of 1500 on that screen requests 1500.
        if (container.getLayoutParams().height > minHeight) {
            requestAd(width, container.getLayoutParams().height);
        } else if (container.getHeight() > minHeight) {
            requestAd(width, container.getHeight());
        } else {
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The request uses whatever height the first layout gives, even if still below
                    // the floor, and the listener removes itself so it runs once.
                    requestAd(width, container.getHeight());
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

}
