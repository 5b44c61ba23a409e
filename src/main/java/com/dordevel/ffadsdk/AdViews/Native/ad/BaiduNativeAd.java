/*
 * Loads one native ad through the Baidu feeds SDK and maps it to NativeAdData. onStarted sets the
 * app sid and requests ads for the ad item's position id. On success it keeps the first
 * NativeResponse and hands a one-item list to handleLoaded and then to the load listener; failures
 * and empty results go to onLoadFailed with code 10007. bindClickViews works only after that
 * response is kept. It uses AdViewHelper.showEmptyAd to learn when the container is exposed and
 * sets click handlers that forward to the Baidu response.
 */
package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBase;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdInteractionListener;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;
import com.dordevel.ffadsdk.Common.Util.AdViewHelper;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

public class BaiduNativeAd extends NativeAdBase {
    private NativeResponse nativeResponse;

    public BaiduNativeAd(Context context, int index, String appId, String adId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, appId, adId, adItem, loadListener);
    }

    @Override
    public void bindClickViews(final FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener) {
        super.setInteractionListener(listener);
        // Before a successful load nativeResponse is null, so binding only stores the listener.
        if (nativeResponse != null) {
            AdViewHelper.showEmptyAd(context, parentView, new FFAdView.AdShowListener() {
                @Override
                public void onAdExposed() {
                    // The impression is recorded with Baidu against the container first; then the
                    // app is told, and the inherited sendExposure runs.
                    nativeResponse.recordImpression(parentView);
                    notifyExposed();
                    sendExposure();
                }

                @Override
                public void onAdHidden() {

                }
            });
            for (int i = 0; i < clickViews.size(); i++) {
                final View view = clickViews.get(i);
                // setOnClickListener replaces any listener the app already set on each view.
                view.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Baidu receives the clicked view itself; the inherited onClicked then
                        // runs before the app's listener.
                        nativeResponse.handleClick(view);
                        onClicked();
                        notifyClick();
                    }
                });
            }
        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        // Both ids come from the ad item's SDK info, not from the appId and adId passed to the
        // constructor.
        BaiduNative.setAppSid(context, adData.getSdkInfo().getAppId());
        BaiduNative baiduNative = new BaiduNative(context, adData.getSdkInfo().getPosId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // The Baidu error code is not passed on: this callback always reports result code
                // 10007 with the channel id.
                onLoadFailed(new AdResult(10007, channelId, 0, "百度加载错误"));
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                SdkLog.info("调用百度成功");
                if (list == null || list.isEmpty()) {
                    onLoadFailed(new AdResult(10007, channelId, 0, "返回数据为空"));
                    return;
                }
                ArrayList<NativeAdData> models = new ArrayList<>();
                ArrayList<String> imageUrls = new ArrayList<>();
                NativeAdData nad = new NativeAdData();
                nativeResponse = list.get(0);
                // More than one multi-picture URL makes a group ad, so three URLs give type 2 with
                // all three in imageUrls. A list with zero or one URL falls back to the single
                // image URL as type 1. Both branches take the main picture's size.
                if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 1) {
                    for (int i = 0; i < nativeResponse.getMultiPicUrls().size(); i++) {
                        imageUrls.add(nativeResponse.getMultiPicUrls().get(i));
                    }
                    nad.setImageUrls(imageUrls);
                    nad.setWidth(nativeResponse.getMainPicWidth());
                    nad.setHeight(nativeResponse.getMainPicHeight());
                    nad.setType(2);
                } else {
                    nad.setImageUrl(nativeResponse.getImageUrl());
                    nad.setWidth(nativeResponse.getMainPicWidth());
                    nad.setHeight(nativeResponse.getMainPicHeight());
                    nad.setType(1);
                }
                nad.setTitle(nativeResponse.getTitle());
                nad.setDesc(nativeResponse.getDesc());
                // The source name comes from the ad item's icon text, not from the Baidu response.
                nad.setSourceName(adData.getIconText());
                models.add(nad);
                handleLoaded(models);
                notifyLoadListener(models);
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(requestParameters);
    }
}
