/*
 * Loads one feed ad through TTAdSdk, fills adInfoBuilder from its image mode, images and title,
 * builds the FFNativeExpress view and registers it with the SDK for click and show events. The
 * constructor sets disableAutoShow, so the view gets a false auto-show flag. Exposure is reported
 * from the SDK's onAdShow callback, at most once per instance through the exposed flag. onStarted
 * initializes the SDK, creates a TTAdNative and requests one ad; an empty result or an SDK error
 * ends in onLoadFailed with code 10007.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress.ad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.BaseNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.NativeExpressListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

public class ToutiaoNativeExpressAd extends BaseNativeExpressAd {

    private TTAdNative toutiaoAd;

    private Boolean exposed;

    public ToutiaoNativeExpressAd(Context context, int adIndex, String appId, String adId, AdItem adData, NativeExpressListener adViewListener) {
        super(context, adIndex, appId, adId, adData, adViewListener);
        disableAutoShow = true;
        exposed = false;
    }

    protected void fillAdInfo(TTFeedAd toutiaoAd) {
        // Image modes 2, 3 and 4 map to the text, single and group styles and copy every image URL
        // into tags, so mode 4 with three images gives three tags. Any other mode leaves
        // adInfoBuilder unfilled.
        int imageMode = toutiaoAd.getImageMode();
        ArrayList<String> images = new ArrayList<>();
        switch (imageMode) {
            case 2:
                adInfoBuilder.setSubtitle("I_IMAGE_TEXT_INFO");
                break;
            case 3:
                adInfoBuilder.setSubtitle("I_SINGLE_IMAGE_INFO");
                break;
            case 4:
                adInfoBuilder.setSubtitle("I_GROUP_IMAGE_INFO");
                break;
        }
        if (imageMode >= 2 && imageMode <= 4) {
            for (int i = 0; i < toutiaoAd.getImageList().size(); i++) {
                images.add(toutiaoAd.getImageList().get(i).getImageUrl());
            }
            adInfoBuilder.setTags(images);
            adInfoBuilder.setImageUrl(this.adData.getIconText());
            adInfoBuilder.setTitle(toutiaoAd.getTitle());
        }
        // reportInfo runs for every mode but sets nothing when no tags were filled.
        reportInfo();
    }


    @Override
    protected void onStarted() {
        super.onStarted();

        //初始化头条广告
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
        // This runs after TTAdSdk.init above, which uses the application context from FFAdSdk, the
        // configured app id, and debug output tied to FFAdSdk.isEnabled(); the ad native is
        // created with this unit's context.
        toutiaoAd = TTAdSdk.getAdManager().createAdNative(context);
        // The slot asks for one ad for posId, with 640 by 320 images and deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.getSdkInfo().getPosId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        toutiaoAd.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TTFeedAd> feedAds) {
                if (feedAds != null && !feedAds.isEmpty()) {
                    // This local TTFeedAd hides the TTAdNative field of the same name inside this
                    // callback.
                    TTFeedAd toutiaoAd = feedAds.get(0);
                    fillAdInfo(toutiaoAd);
                    onShown();
                    createNativeExpress();
                    if (nativeExpress != null) {
                        // The same view is passed both as the container and as the clickable view.
                        toutiaoAd.registerViewForInteraction(nativeExpress, nativeExpress, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd toutiaoNativeAd) {
                                onClicked();
                                notifyClick();
                            }

                            // The first show reports exposure to the listener and the base class
                            // and then sets exposed; later shows return at once.
                            @Override
                            public void onAdShow(TTNativeAd toutiaoNativeAd) {
                                //广告曝光
                                if (exposed) {
                                    return;
                                }
                                notifyExpose();
                                sendExposure();
                                exposed = true;
                            }

                            // Creative clicks are handled the same way as plain clicks.
                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd toutiaoNativeAd) {
                                onClicked();
                                notifyClick();
                            }

                        });
                        // Load and render are reported only when the view was created and
                        // registered.
                        notifyLoaded();
                        notifyRendered();
                    }
                } else {
                    SdkLog.logError("toutiao FeedAdLoaded: ad is empty!");
                    onLoadFailed(new AdResult(10007, channelId, 0, "返回广告列表为空"));
                }
            }

            @Override
            public void onError(int code, String message) {
                // The SDK's error code and message are passed through unchanged.
                onLoadFailed(new AdResult(10007, channelId, code, message));
            }
        });
    }

    @Override
    public void render() {
    }

}
