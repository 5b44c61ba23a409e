/*
 * Loads one feed ad through the bytedance openadsdk library and maps it to NativeAdData. onStarted
 * initialises TTAdSdk with the ad item's app id and asks for a single feed ad by position id. It
 * keeps the first TTFeedAd and hands a one-item list to handleLoaded and then to the load
 * listener. SDK errors and empty lists go to onLoadFailed with code 10007. bindClickViews then
 * registers the container and the click views with that feed ad, and the ad's callbacks drive the
 * click and exposure reports.
 */
package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBase;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdInteractionListener;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

public class ToutiaoNativeAd extends NativeAdBase {
    private TTAdNative nativeAdLoader;
    /**
     * Set only by a non-empty load result; bindClickViews does nothing while it is null.
     */
    private TTFeedAd nativeAd;

    public ToutiaoNativeAd(Context context, int index, String appId, String adId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, appId, adId, adItem, loadListener);
    }

    @Override
    public void bindClickViews(final FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener) {
        super.setInteractionListener(listener);
        if (nativeAd != null) {
            // clickViews is passed twice, as both of the view lists this call takes.
            nativeAd.registerViewForInteraction(parentView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    // Both click callbacks do the same thing: the app listener first, then the
                    // inherited onClicked, which is the reverse of the Baidu backend's order.
                    if (ad != null) {
                        notifyClick();
                        onClicked();
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    // Exposure here comes from the SDK's own show callback, not from
                    // AdViewHelper.showEmptyAd as in the other backends.
                    if (ad != null) {
                        notifyExposed();
                        sendExposure();
                    }

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (ad != null) {
                        notifyClick();
                        onClicked();
                    }
                }
            });

        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        // Initialisation runs on each onStarted with the application context from FFAdSdk, while
        // createAdNative below uses this unit's context; debug output follows FFAdSdk.isEnabled().
        TTAdSdk.init(FFAdSdk.getAppContext(), new TTAdConfig.Builder().appId(adData.getSdkInfo().getAppId())
                .useTextureView(false)
                .appName(AdUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(FFAdSdk.isEnabled())
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false).build());
        nativeAdLoader = TTAdSdk.getAdManager().createAdNative(context);
        // One ad is requested, with an accepted image size of 640 by 320 and the position id from
        // the ad item's SDK info.
        AdSlot photoSlot = new AdSlot.Builder().setCodeId(adData.getSdkInfo().getPosId())
                .setSupportDeepLink(true).setImageAcceptedSize(640, 320).setAdCount(1).build();
        nativeAdLoader.loadFeedAd(photoSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

                SdkLog.info("调用穿山甲成功");
                // A null or empty list is reported as a load failure with the channel id and inner
                // code 0.
                if (list == null || list.isEmpty()) {
                    onLoadFailed(new AdResult(10007, channelId, 0, "返回数据为空"));
                    return;
                }
                ArrayList<NativeAdData> models = new ArrayList<>();
                ArrayList<String> imageUrls = new ArrayList<>();
                NativeAdData nad = new NativeAdData();
                // Only the first ad is kept, and it is the one that bindClickViews later
                // registers.
                nativeAd = list.get(0);
                // Values 2 and 3 both give a single image from the first image, and 4 gives
                // a group. Any other value leaves type 0 with no title, description or image.
                switch (nativeAd.getImageMode()) {
                    case 2: //单图
                        TTImage image0 = nativeAd.getImageList().get(0);
                        nad.setImageUrl(image0.getImageUrl());
                        nad.setHeight(image0.getHeight());
                        nad.setWidth(image0.getWidth());
                        nad.setTitle(nativeAd.getTitle());
                        nad.setDesc(nativeAd.getDescription());
                        nad.setType(1);
                        break;
                    case 3: //单图
                        TTImage image1 = nativeAd.getImageList().get(0);
                        nad.setImageUrl(image1.getImageUrl());
                        nad.setHeight(image1.getHeight());
                        nad.setWidth(image1.getWidth());
                        nad.setTitle(nativeAd.getTitle());
                        nad.setDesc(nativeAd.getDescription());
                        nad.setType(1);
                        break;
                    case 4: //组图
                        // Each image adds its URL and overwrites height and width, so a group of
                        // three ends with the third image's size.
                        List<TTImage> images = nativeAd.getImageList();
                        for (int j = 0; j < images.size(); j++) {
                            TTImage imageItem = images.get(j);
                            imageUrls.add(imageItem.getImageUrl());
                            nad.setHeight(imageItem.getHeight());
                            nad.setWidth(imageItem.getWidth());
                        }
                        nad.setType(2);
                        nad.setImageUrls(imageUrls);
                        nad.setTitle(nativeAd.getTitle());
                        nad.setDesc(nativeAd.getDescription());
                        break;
                }
                // Set again in every mode, so single-image and unmatched modes end with an empty
                // imageUrls list.
                nad.setImageUrls(imageUrls);
                nad.setSourceName(adData.getIconText());
                models.add(nad);
                handleLoaded(models);
                notifyLoadListener(models);
            }

            @Override
            public void onError(int code, String message) {
                SdkLog.info("调用穿山甲失败");
                // Unlike the Baidu backend, this passes the SDK's own code and message on in the
                // failure result.
                onLoadFailed(new AdResult(10007, channelId, code, message));
            }
        });

    }
}
