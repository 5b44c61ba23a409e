/*
 * Wraps the com.baidu.mobads AdView as a banner unit. onStarted registers the app id, builds the
 * view for the placement id, reports loaded right away, and then maps the view's callbacks onto
 * the base class's shown, exposure, click, failure and close reporting. The ready flag records
 * that onAdReady has already called onShown, so a later onAdShow does not call it again.
 */
package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.dordevel.ffadsdk.AdViews.Banner.AbstractBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;

import adconfig.AdItem;

import org.json.JSONObject;

public class BaiduBannerAd extends AbstractBannerAd {

    /**
     * Created in onStarted and returned by getView, which returns null until then.
     */
    private AdView adView;

    /**
     * Set only by onAdReady; read by onAdShow.
     */
    private Boolean ready = false;

    /**
     * Receives the same context, ad index, app id, ad id, ad item and listener as every other
     * banner type, and passes them straight to the base class.
     */
    public BaiduBannerAd(Context mContext, int adIndex, String mAppId, String adId, AdItem adItem, BannerAdListener listener) {
        super(mContext, adIndex, mAppId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        String mAppId = adData.getSdkInfo().getAppId();
        String mAdsId = adData.getSdkInfo().getPosId();
        // The app id is registered before the AdView is constructed, so the new view is built
        // after the registration.
        AdView.setAppSid(context, mAppId);
        adView = new AdView(context, mAdsId);
        SdkLog.logError("baiduView ==== 开始 ");

        // Loaded is reported as soon as the view exists, before the listener is attached and
        // before any ad callback arrives.
        notifyLoaded();

        adView.setListener(new AdViewListener() {

            /**
             * 广告展示成功回调
             */
            @Override
            public void onAdShow(JSONObject info) {
                if (!ready) {
                    onShown();
                }
                // Exposure is sent and forwarded on every onAdShow, whatever the value of ready.
                sendExposure();
                notifyExposed();
            }

            /**
             * 广告点击回调
             */
            @Override
            public void onAdClick(JSONObject jsonObject) {
                onClicked();
                notifyClicked();
            }

            /**
             * 广告拉取失败回调
             */
            @Override
            public void onAdFailed(String reason) {
                // The callback gives only a reason string, so -1 fills the SDK error-code slot
                // next to the shared 10007 code.
                onLoadFailed(new AdResult(10007, channelId, -1, reason));
            }

            /**
             * 广告关闭回调
             */
            @Override
            public void onAdClose(JSONObject info) {
                notifyClosed();
            }

            /**
             * 广告准备就绪回调
             */
            @Override
            public void onAdReady(AdView adView) {
                onShown();
                ready = true;
            }

            @Override
            public void onAdSwitch() {
                SdkLog.logError("onAdSwitch ==== null ");
            }

        });
    }

    @Override
    public View getView() {
        return adView;
    }
}
