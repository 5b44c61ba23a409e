/*
 * Loads one native ad from the Baidu SDK, copies its images and title into adInfoBuilder, builds
 * the FFNativeExpress view and reports load and render. onNativeLoad keeps the first response in
 * baiduResponse, which sendExposure and the click handler set by render later use to record
 * impressions and clicks with the SDK. A failed request, an empty list or an unavailable response
 * ends in onLoadFailed with code 10007.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress.ad;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.dordevel.ffadsdk.AdViews.NativeExpress.BaseNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.NativeExpressListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

public class BaiduNativeExpressAd extends BaseNativeExpressAd {
    private NativeResponse baiduResponse;
    /**
     * Makes render run at most once. The flag is set before the null check, so a call made before
     * a response arrives uses up that one run without attaching a click handler.
     */
    private boolean rendered = false;

    public BaiduNativeExpressAd(Context context, int adIndex, String appId, String adId, AdItem adData, NativeExpressListener adViewListener) {
        super(context, adIndex, appId, adId, adData, adViewListener);
    }

    @Override
    public void render() {
        if (rendered) {
            return;
        }
        rendered = true;
        SdkLog.debug("回调render,百度");
        if (baiduResponse == null) {
            return;
        }
        nativeExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK gets the click with the view first, then the base class counts it, then
                // the listener is told.
                baiduResponse.handleClick(nativeExpress);
                onClicked();
                notifyClick();
            }
        });
    }

    protected void fillAdInfo(NativeResponse response) {
        ArrayList<String> images = new ArrayList<>();
        // More than one multi-image URL gives the group style with every URL as a tag, so three
        // URLs give three tags. Otherwise the single getImageUrl value is the only tag.
        if (response.getMultiPicUrls() != null && response.getMultiPicUrls().size() > 1) {
            for (int i = 0; i < response.getMultiPicUrls().size(); i++) {
                images.add(response.getMultiPicUrls().get(i));
            }
            adInfoBuilder.setSubtitle("I_GROUP_IMAGE_INFO");
        } else {
            images.add(response.getImageUrl());
            adInfoBuilder.setSubtitle("I_SINGLE_IMAGE_INFO");
        }
        adInfoBuilder.setTags(images);
        // The image URL is the configured icon text, not an image from the response.
        adInfoBuilder.setImageUrl(this.adData.getIconText());
        adInfoBuilder.setTitle(response.getTitle());

        reportInfo();
    }

    @Override
    protected void sendExposure() {
        super.sendExposure();
        notifyExpose();
        // baiduResponse is set in onNativeLoad before the view is created, so it is non-null
        // whenever the view exists to report an exposure.
        baiduResponse.recordImpression(nativeExpress);
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        // The app id is registered with the SDK before the BaiduNative request object is built.
        BaiduNative.setAppSid(context, adData.getSdkInfo().getAppId());
        BaiduNative tempNative = new BaiduNative(context, adData.getSdkInfo().getPosId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                SdkLog.logError("用百度回调加载失败");
                onLoadFailed(new AdResult(10007, channelId, 0, "百度加载失败"));
            }

            @Override
            public void onNativeLoad(List<NativeResponse> resp) {
                SdkLog.info("调用百度成功");
                if (resp == null || resp.isEmpty()) {
                    onLoadFailed(new AdResult(10007, channelId, 0, "百度加载失败"));
                    return;
                }
                NativeResponse nativeResponse = resp.get(0);
                baiduResponse = nativeResponse;
                // fillAdInfo must run before createNativeExpress because the view is rendered from
                // adInfoBuilder.
                if (nativeResponse.isAdAvailable(context)) {
                    fillAdInfo(baiduResponse);
                    onShown();
                    createNativeExpress();
                    if (nativeExpress != null) {
                        notifyLoaded();
                        notifyRendered();
                    }
                } else {
                    SdkLog.logError("百度广告无效");
                    onLoadFailed(new AdResult(10007, channelId, 0, "百度广告无效"));
                }
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        tempNative.makeRequest(requestParameters);
    }
}
