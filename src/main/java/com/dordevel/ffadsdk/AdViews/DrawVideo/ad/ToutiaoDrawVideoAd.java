/*
 * Loads one draw feed ad from the Toutiao ad SDK when the unit starts, and wraps it as a
 * DrawVideoAd. onStarted initializes the SDK with the item's app id, builds a slot for the item's
 * position id and requests one ad. SDK errors and empty results go to onLoadFailed with code 10007
 * and the channel id. On success, the first ad is wrapped in an anonymous DrawVideoAd whose
 * methods forward to the SDK object, the unit is marked shown, and deliverResult hands the wrapper
 * to the listener. The wrapper's interaction callbacks also feed the inherited click and exposure
 * reporting.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo.ad;

import adconfig.AdItem;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dordevel.ffadsdk.AdViews.DrawVideo.BaseDrawVideoAd;
import com.dordevel.ffadsdk.AdViews.DrawVideo.DrawVideoAd;
import com.dordevel.ffadsdk.AdViews.DrawVideo.DrawVideoListener;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.List;

public class ToutiaoDrawVideoAd extends BaseDrawVideoAd {
    public ToutiaoDrawVideoAd(Context context, int adIndex, String appId, String adId, AdItem adItem, DrawVideoListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
    }

    @Override
    protected void onStarted() {
        // The base start handling runs before any SDK work.
        super.onStarted();

        // initialize the SDK with the configured app id and this app's name
        TTAdSdk.init(FFAdSdk.getAppContext(),
                new TTAdConfig.Builder()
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

        // Requests a single ad for the item's position id, with 1080 by 1920 as the accepted image
        // size, a portrait frame.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.getSdkInfo().getPosId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .build();

        // Results arrive only through this callback, so drawAd is set inside it and nothing after
        // this call can rely on it.
        TTAdSdk.getAdManager().createAdNative(context).loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The SDK's own code and message are kept inside an AdResult tagged with 10007 and
                // this unit's channelId.
                onLoadFailed(new AdResult(10007,
                        channelId,
                        code,
                        msg));
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty list counts as a failure with inner code 0 and is not delivered.
                if ((list == null) || list.isEmpty()) {
                    onLoadFailed(new AdResult(10007,
                            channelId,
                            0,
                            "返回数据为空"));
                    return;
                }

                // Only the first ad is used, which matches the count of one requested in the slot.
                TTDrawFeedAd nativeAd = list.get(0);

                // The anonymous wrapper captures nativeAd, so every call goes straight to that SDK
                // object. It is stored in the inherited drawAd field that deliverResult reads.
                drawAd = new DrawVideoAd() {
                    @Override
                    public void setVideoListener(VideoListener videoListener) {
                        // Each call replaces the SDK video listener. videoListener must be
                        // non-null, because both callbacks call it without a check.
                        nativeAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                            @Override
                            public void onClickRetry() {
                                videoListener.onPlay();
                            }

                            @Override
                            public void onClick() {
                                videoListener.onPause();
                            }
                        });
                    }

                    @Override
                    public void registerView(@NonNull ViewGroup container,
                                             @NonNull List<View> clickViews,
                                             @NonNull List<View> creativeViews,
                                             InteractionListener interactionListener) {
                        // Both kinds of click take the same path: the unit's click reporting
                        // first, then the caller's onAdClicked.
                        TTNativeAd.AdInteractionListener clickListener = new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                // Click tracking runs before the caller's listener, so a listener
                                // that throws cannot skip it.
                                onClicked();

                                try {
                                    // The wrapper, not the SDK object, is passed, so the caller
                                    // sees the same object it received in onLoaded.
                                    interactionListener.onAdClicked(view, drawAd);
                                } catch (Exception e) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }

                            @Override
                            public void onAdShow(TTNativeAd ttNativeAd) {
                                // Exposure is reported when the SDK says the ad was shown, not
                                // when it was loaded.
                                sendExposure();

                                try {
                                    // The container, not a particular child view, is reported as
                                    // the shown view.
                                    interactionListener.onAdShown(container, drawAd);
                                } catch (Exception e) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                // Creative clicks are counted and reported in the same way as
                                // ordinary clicks.
                                onClicked();

                                try {
                                    interactionListener.onAdClicked(view, drawAd);
                                } catch (Exception e) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }
                        };

                        // Passes the caller's container and lists to the SDK together with the
                        // adapter above, which then receives the SDK's callbacks.
                        nativeAd.registerViewForInteraction(container,
                                    clickViews,
                                    creativeViews,
                                    clickListener);
                    }

                    @Override
                    public void setMute(boolean mute) {
                        nativeAd.setCanInterruptVideoPlay(mute);
                    }

                    @Override
                    public void setCover(Bitmap bitmap, int flag) {
                        // bitmap and flag go unchanged to the SDK's pause icon setting.
                        nativeAd.setPauseIcon(bitmap, flag);
                    }

                    @Override
                    public View getAdView() {
                        // Returns the SDK's own view for the ad, for the caller to place.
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
                        return nativeAd.getAdLogo();
                    }

                    @Override
                    public String getSource() {
                        return nativeAd.getSource();
                    }
                };

                // onShown runs as soon as the ad is loaded. It comes before the listener is told
                // and is separate from the exposure sent in onAdShow.
                onShown();

                // Delivery comes last, so the caller receives a fully built drawAd; the base class
                // drops it if the unit was released in the meantime.
                deliverResult();
            }
        });
    }
}
