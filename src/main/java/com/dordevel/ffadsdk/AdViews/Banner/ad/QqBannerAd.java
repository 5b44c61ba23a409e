/*
 * Builds a UnifiedBannerView from the app id and placement id in the ad's SDK info, sets refresh
 * to 30 and starts loading. Its callbacks feed the base class's reporting: a receive reports shown
 * and loaded while finished is unset, every exposure and click is sent and forwarded, close is
 * forwarded, and no-ad becomes a load failure that carries the SDK's error code and message.
 */
package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.AdViews.Banner.AbstractBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import adconfig.AdItem;

public class QqBannerAd extends AbstractBannerAd {

    private UnifiedBannerView qqBanner;

    public QqBannerAd(Context mContext, int adIndex, String mAppId, String adId, AdItem adItem, BannerAdListener listener) {
        super(mContext, adIndex, mAppId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        String mAppId = adData.getSdkInfo().getAppId();

        String mAdsId = adData.getSdkInfo().getPosId();

        // The context is cast to Activity, so this unit must be created with an Activity context.
        qqBanner = new UnifiedBannerView((Activity) context, mAppId, mAdsId, new UnifiedBannerADListener() {

            public void onADReceive() {
                // finished comes from the base class. It keeps refreshed ads from reporting and
                // notifying a second load.
                if (!finished) {
                    onShown();
                    notifyLoaded();
                }
            }

            public void onADExposure() {

                sendExposure();
                notifyExposed();
            }

            public void onADLeftApplication() {

            }

            public void onADOpenOverlay() {

            }

            public void onADClicked() {
                onClicked();
                notifyClicked();
            }

            public void onADClosed() {
                notifyClosed();
            }

            public void onADCloseOverlay() {

            }

            public void onNoAD(AdError adError) {
                // 10007 is the same load-failure code the other SDK banners use; here the SDK
                // supplies the real error code and message.
                onLoadFailed(new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }
        });
        // Refresh is set before loadAD so that it is already in place for the first request.
        qqBanner.setRefresh(30);
        qqBanner.loadAD();
    }

    /**
     * Null until onStarted has built the banner view.
     */
    @Override
    public View getView() {
        return qqBanner;
    }
}
