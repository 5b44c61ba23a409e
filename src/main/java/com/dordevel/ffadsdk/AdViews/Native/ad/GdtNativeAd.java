/*
 * Loads a single native ad through the NativeUnifiedAD SDK class and turns its first returned item
 * into one NativeAdData entry for the base class and the load listener. onStarted sends the
 * request, and onADLoaded stores the item in unifiedAdData, which the lifecycle methods and
 * bindClickViews then act on. bindClickViews routes the SDK's exposure, click and error events
 * back into NativeAdBase's reporting and notify methods. Empty or failed loads end in
 * onLoadFailed.
 */
package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBase;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdInteractionListener;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad backed by NativeUnifiedAD. The first loaded item is kept in unifiedAdData for resume, pause
 * and view binding.
 */
public class GdtNativeAd extends NativeAdBase {

    private NativeUnifiedAD unifiedAd;
    private NativeUnifiedADData unifiedAdData;

    public GdtNativeAd(Context context, int adIndex, String appId, String adId, adconfig.AdItem adData, NativeAdLoadListener adViewListener) {
        super(context, adIndex, appId, adId, adData, adViewListener);
    }

    @Override
    public void onResume() {
        // Before a successful load, or after an empty or failed one, unifiedAdData is null and
        // resume and pause do nothing.
        if (unifiedAdData != null) {
            unifiedAdData.resume();
            unifiedAdData.resumeVideo();
        }
    }

    @Override
    public void onPause() {
        if (unifiedAdData != null) {
            unifiedAdData.pauseVideo();
        }
    }

    /**
     * Precondition: a load must have succeeded first, because unifiedAdData is used without a null check
     * and would throw NullPointerException. An exposure is recorded and then notified; a click is
     * notified and then recorded.
     */
    @Override
    public void bindClickViews(FFNativeViewContainer container, List<View> clickViews, NativeAdInteractionListener listener) {
        super.setInteractionListener(listener);
        // Each call installs a new event listener on the same unifiedAdData, and the listener is
        // attached before the views are bound.
        unifiedAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                sendExposure();
                notifyExposed();
            }

            @Override
            public void onADClicked() {
                notifyClick();
                onClicked();
            }

            @Override
            public void onADError(AdError adError) {
                // Errors after loading go to onFinished with success false rather than to
                // onLoadFailed, still with code 10007 plus the SDK's own error code and message.
                onFinished(false, new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        // The params start at 2 by 2 and are then set to 0 by 0, so bindAdToView receives a width
        // and height of 0.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(2, 2);
        layoutParams.width = 0;
        layoutParams.height = 0;
        unifiedAdData.bindAdToView(this.context, container, layoutParams, clickViews);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        SdkLog.logError("开始调用广点通" + adData.getSdkInfo().getAppId() + "-" + adData.getSdkInfo().getPosId());
        // Exactly one ad is requested (loadData(1)). Both a failed load and an empty result report
        // code 10007 through onLoadFailed.
        unifiedAd = new NativeUnifiedAD(context, adData.getSdkInfo().getAppId(), adData.getSdkInfo().getPosId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                SdkLog.logError("调用广点通成功");
                if (ads == null || ads.isEmpty()) {
                    onLoadFailed(new AdResult(10007, channelId, 0, "返回数据为空"));
                    return;
                }
                // Only the first item is used; any further items in the list are ignored.
                unifiedAdData = ads.get(0);
                ArrayList<NativeAdData> adDataList = new ArrayList<>();
                ArrayList<String> adImages = new ArrayList<>();
                NativeAdData nativeAdData = new NativeAdData();

                // Pattern types 1 and 4 give a single-image entry of type 1. Pattern type 3 copies
                // every URL from getImgList, so three images give imageUrls of size 3 and type 2.
                // Any other pattern type leaves the entry with only its source name.
                if (unifiedAdData.getAdPatternType() == 1) {
                    nativeAdData.setImageUrl(unifiedAdData.getImgUrl());
                    nativeAdData.setTitle(unifiedAdData.getTitle());
                    nativeAdData.setDesc(unifiedAdData.getDesc());
                    nativeAdData.setType(1);
                } else if (unifiedAdData.getAdPatternType() == 4) {
                    nativeAdData.setImageUrl(unifiedAdData.getImgUrl());
                    nativeAdData.setTitle(unifiedAdData.getTitle());
                    nativeAdData.setDesc(unifiedAdData.getDesc());
                    nativeAdData.setType(1);
                } else if (unifiedAdData.getAdPatternType() == 3) {
                    for (int i = 0; i < unifiedAdData.getImgList().size(); i++) {
                        adImages.add(unifiedAdData.getImgList().get(i));
                    }
                    nativeAdData.setType(2);
                    nativeAdData.setImageUrls(adImages);
                    nativeAdData.setTitle(unifiedAdData.getTitle());
                    nativeAdData.setDesc(unifiedAdData.getDesc());
                }
                adDataList.add(nativeAdData);
                // The source name is set after the entry is added, which still takes effect
                // because the list holds the same object.
                nativeAdData.setSourceName(adData.getIconText());
                // The base class gets the list before the load listener receives the same list.
                handleLoaded(adDataList);
                notifyLoadListener(adDataList);
            }

            @Override
            public void onNoAD(AdError adError) {
                SdkLog.logError("调用广点通失败");
                onLoadFailed(new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }
        });
        unifiedAd.loadData(1);
    }
}
