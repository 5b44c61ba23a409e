package com.dordevel.ffadsdk.AdViews.Banner.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.f0_2;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.m_2;
import com.bytedance.sdk.openadsdk.p_2;
import com.bytedance.sdk.openadsdk.q_2;
import com.bytedance.sdk.openadsdk.t_2;
import com.dordevel.ffadsdk.AdViews.Banner.AbstractBannerAd;
import com.dordevel.ffadsdk.AdViews.Banner.BannerAdListener;
import com.dordevel.ffadsdk.Common.Util.AdImageUtils;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFAdSdk;

import adconfig.AdItem;

import java.util.List;

/**
 * The view comes from the express ad's render callback, so getView returns null until rendering
 * succeeds.
 */
public class ToutiaoBannerAd extends AbstractBannerAd {

    private View adView;

    private p_2 expressAd;

    public ToutiaoBannerAd(Context mContext, int mNetworkId, String mAppId, String ration, AdItem adItem, BannerAdListener listener) {
        super(mContext, mNetworkId, mAppId, ration, adItem, listener);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        String mAppId = adItem.getPlatformConfig().getAppId();
        String mAdsId = adItem.getPlatformConfig().getAdId();

        // The SDK is configured with the app id and app name on the application context before the
        // ad manager is fetched.
        q_2.c(FFAdSdk.getAppContext(), new l_2.b_2()
                .d(mAppId)
                .s(false)
                .e(AdUtils.getAppName(context))
                .q(1)
                .b(true)
                .c(true)
                .h(true)
                .i(4, 3)
                .p(false)
                .f()
        );

        expressAd = q_2.b().m(context);
        com.bytedance.sdk.openadsdk.a_2.b_2 mAdSlotBuilder = new com.bytedance.sdk.openadsdk.a_2.b_2();
        // Screen width in px is converted to dp for the express size. A height of 0 is passed
        // alongside it.
        int adWidth = AdUtils.getScreenWidth(context);
        com.bytedance.sdk.openadsdk.a_2 mAdSlot = mAdSlotBuilder.c(mAdsId)
                .k(true)
                .e(600, 90)
                .d(AdImageUtils.pxToDp(context, adWidth), 0f)
                .a();
        expressAd.i(mAdSlot, new p_2.g_2() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void d(List<f0_2> ads) {
                // An empty or null list returns without reporting a load or an error.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The load is reported before the first element is null-checked, so it counts even
                // if that ad is null.
                reportLoad();

                f0_2 ad = ads.get(0);
                if (ad == null) {
                    return;
                }
                ad.d(30000);

                ad.f(new f0_2.b_2() {
                    @Override
                    public void a(View view, int type) {
                        reportClick();
                        notifyExposed();
                    }

                    @Override
                    public void b(View view, int type) {
                        reportShow();
                        notifyClicked();
                    }

                    @Override
                    public void e(View view, String message, int code) {

                    }

                    @Override
                    public void d(View view, float width, float height) {
                        // The rendered view is stored before notifyLoaded, so the listener can
                        // attach it straight away.
                        adView = view;
                        notifyLoaded();
                    }
                });
                // context must be an Activity here, or the cast throws.
                ad.h((Activity) context, new m_2.a_2() {
                    @Override
                    public void a(int position, String value) {
                        notifyClosed();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                ad.render();
                // The download listener is attached only when a() returns 4. Every other value
                // ends setup here.
                if (ad.a() != 4) {
                    return;
                }
                ad.b(new t_2() {
                    @Override
                    public void e0() {

                    }

                    @Override
                    public void L(String fileName, String appName) {
                    }

                    @Override
                    public void A(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void B(long totalBytes, long currentBytes, String fileName, String appName) {
                    }

                    @Override
                    public void V(long totalBytes, long currentBytes, String fileName, String appName) {
                    }

                    @Override
                    public void W(long totalBytes, long currentBytes, String fileName, String appName) {
                    }
                });

            }
        });
    }

    @Override
    public View getView() {
        return adView;
    }
}
