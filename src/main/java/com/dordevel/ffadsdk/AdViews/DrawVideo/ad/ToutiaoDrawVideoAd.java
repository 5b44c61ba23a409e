package com.dordevel.ffadsdk.AdViews.DrawVideo.ad;

import adconfig.AdItem;

import annotation.NonNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.e0_2;
import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.p_2;
import com.bytedance.sdk.openadsdk.q_2;
import com.bytedance.sdk.openadsdk.x_2;
import com.dordevel.ffadsdk.AdViews.DrawVideo.BaseDrawVideoAd;
import com.dordevel.ffadsdk.AdViews.DrawVideo.DrawVideoAd;
import com.dordevel.ffadsdk.AdViews.DrawVideo.DrawVideoListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.List;

/**
 * Draw-video unit backed by the bytedance openadsdk. It initializes and requests when the unit
 * starts, and keeps only the first ad returned.
 */
public class ToutiaoDrawVideoAd extends BaseDrawVideoAd {
    public ToutiaoDrawVideoAd(Context context, int adIndex, String appId, String adId, AdItem adItem, DrawVideoListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        // Base start handling runs before the SDK is initialized and the request is sent.
        super.onStarted();

        // initialize the SDK with the configured app id and this app's name
        q_2.c(FFAdSdk.getAppContext(),
                new l_2.b_2()
                        .d(adItem.getSdkInfo().getAppId())
                        .s(false)
                        .e(AdUtils.getAppName(context))
                        .q(1)
                        .b(true)
                        .c(true)
                        .h(FFAdSdk.isDebug())
                        .i(4, 3)
                        .p(false)
                        .f());

        // The slot takes the configured code id. All other builder values are fixed for every
        // request.
        a_2 adSlot = new a_2.b_2()
                .c(adItem.getSdkInfo().getCodeId())
                .k(true)
                .e(1080, 1920)
                .b(1)
                .a();

        // Both outcomes arrive through this callback. Failures are reported as code 10007 together
        // with the network's own code and message.
        q_2.b().m(context).d(adSlot, new p_2.b_2() {
            @Override
            public void onError(int code, String msg) {
                onError2(new AdResult(10007,
                        channelId,
                        code,
                        msg));
            }

            @Override
            public void a(List<x_2> list) {
                // A null or empty list counts as a failure with network code 0, so drawAd is never
                // built without an ad.
                if ((list == null) || list.isEmpty()) {
                    onError2(new AdResult(10007,
                            channelId,
                            0,
                            "返回数据为空"));
                    return;
                }

                // Only the first ad is used; any further ads are dropped.
                x_2 nativeAd = list.get(0);

                // Every method forwards to nativeAd, which stays captured for the life of this
                // wrapper.
                drawAd = new DrawVideoAd() {
                    @Override
                    public void setVideoListener(VideoListener videoListener) {
                        // Each call registers a new callback. videoListener must be non-null,
                        // because its calls are not wrapped in try.
                        nativeAd.f(new x_2.a_2() {
                            @Override
                            public void a() {
                                videoListener.onPlay();
                            }

                            @Override
                            public void b() {
                                videoListener.onPause();
                            }
                        });
                    }

                    @Override
                    public void registerView(@NonNull ViewGroup container,
                                             @NonNull List<View> clickViews,
                                             @NonNull List<View> creativeViews,
                                             InteractionListener interactionListener) {
                        // Each callback runs the unit's own hook first and then notifies the
                        // caller inside try. This way a throwing listener cannot break the
                        // network's callback.
                        e0_2.a_2 clickListener = new e0_2.a_2() {
                            @Override
                            public void a(View view, e0_2 ttNativeAd) {
                                onClicked();

                                try {
                                    interactionListener.onAdShown(view, drawAd);
                                } catch (Exception e) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }

                            @Override
                            public void b(e0_2 ttNativeAd) {
                                sendExposure();

                                try {
                                    interactionListener.onAdDismissed(drawAd);
                                } catch (Exception e) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }

                            @Override
                            public void c(View view, e0_2 ttNativeAd) {
                                onClicked();

                                try {
                                    interactionListener.onAdClicked(view, drawAd);
                                } catch (Exception e) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }
                        };

                        // interactionListener is not null-checked. A null listener only gets
                        // through because each of its calls sits inside try.
                        nativeAd.l(container,
                                    clickViews,
                                    creativeViews,
                                    clickListener);
                    }

                    @Override
                    public void setMute(boolean mute) {
                        nativeAd.c(mute);
                    }

                    @Override
                    public void setCover(Bitmap bitmap, int flag) {
                        nativeAd.d(bitmap, flag);
                    }

                    @Override
                    public View getAdView() {
                        return nativeAd.getAdView();
                    }

                    @Override
                    public String getTitle() {
                        return nativeAd.getTitle();
                    }

                    @Override
                    public String getDescription() {
                        return nativeAd.getDescription();
                    }

                    @Override
                    public Bitmap getIcon() {
                        return nativeAd.h();
                    }

                    @Override
                    public String getSource() {
                        return nativeAd.k();
                    }
                };

                // This runs even when the unit is already released, in which case deliverResult
                // then sends nothing.
                onShown();

                deliverResult();
            }
        });
    }
}
