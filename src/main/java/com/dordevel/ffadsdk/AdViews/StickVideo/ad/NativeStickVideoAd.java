/*
 * Sticky-video ad backed by the com.qq.e native express SDK. onStarted builds two SDK listeners,
 * creates a NativeExpressAD at full width and automatic height with the configured video options,
 * and requests one ad. When the ad arrives, onADLoaded keeps the first SDK view, wraps it in the
 * express view and notifies the host, which then calls render; render outcomes come back through
 * onRenderSuccess and onRenderFail. Video events are forwarded to the wrapper's
 * videoMediaListener, and release destroys the SDK view.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.StickVideo.AbstractStickVideoAd;
import com.dordevel.ffadsdk.AdViews.StickVideo.StickVideoListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

import adconfig.AdItem;

public class NativeStickVideoAd extends AbstractStickVideoAd {

    public NativeStickVideoAd(Context context, int pos, String appId, String placementId, AdItem adData, StickVideoListener listener) {
        super(context, pos, appId, placementId, adData, listener);
    }

    private NativeExpressAD nativeAd;
    /**
     * First SDK view from onADLoaded; null before loading and after release.
     */
    private NativeExpressADView adView;

    @Override
    public void render() {
        // Calling render before the ad loads, or after release, does nothing.
        if (adView != null) {
            adView.render();
        }
    }

    @Override
    protected void release() {
        // The base release runs first; the SDK view is then destroyed and both references cleared,
        // so later render calls are no-ops. nativeAd is only cleared when a view existed.
        super.release();
        if (adView != null) {
            adView.destroy();
            nativeAd = null;
            adView = null;
        }
    }

    @Override
    protected void onStarted() {
        // The base start logic runs before the SDK load begins.
        super.onStarted();
        // Forwards each SDK video event to the wrapper's videoMediaListener, passing the wrapper
        // instead of the SDK view. Every call is inside a try that swallows exceptions, so a
        // missing wrapper or unset videoMediaListener just drops the event.
        NativeExpressMediaListener videoMediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoComplete videoMediaListener  == " + expressView.videoMediaListener);
                    expressView.videoMediaListener.onVideoComplete(expressView);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                try{
                    SdkLog.logError("gdt_onVideoError videoMediaListener  == " + expressView.videoMediaListener);
                    // The SDK error is reduced to its message string.
                    expressView.videoMediaListener.onVideoError(expressView,adError.getErrorMsg());
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoInit videoMediaListener ==" + expressView.videoMediaListener);
                    expressView.videoMediaListener.onVideoInit(expressView);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoLoading videoMediaListener == " + expressView.videoMediaListener);
                    expressView.videoMediaListener.onVideoLoading(expressView);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoPageClose videoMediaListener  == " );
                    expressView.videoMediaListener.onVideoPageClose(expressView);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoPageOpen videoMediaListener  == ");
                    expressView.videoMediaListener.onVideoPageOpen(expressView);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoPause videoMediaListener  == " + expressView.videoMediaListener);
                    expressView.videoMediaListener.onVideoPause(expressView);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
                try{
                    // Only the log divides by 1000 (15000 logs 15); the listener receives the raw
                    // duration.
                    SdkLog.logError("gdt_onVideoReady videoMediaListener == "+ expressView.videoMediaListener+ " time == " + videoDuration/1000);
                    expressView.videoMediaListener.onVideoReady(expressView,videoDuration);
                }catch (Exception e){
                }
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                try{
                    SdkLog.logError("gdt_onVideoStart videoMediaListener  == " + expressView.videoMediaListener);
                    expressView.videoMediaListener.onVideoStart(expressView);
                }catch (Exception e){
                }
            }
        };

        // Maps SDK load, click, exposure and render callbacks onto this unit's lifecycle methods
        // and the host notifications.
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Reports the failure with code 10007 plus the SDK's own code and message.
                onLoadFailed(new AdResult(10007, channelId, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // Records the click in the unit first, then tells the host; the host call only
                // happens once the wrapper exists.
                onClicked();
                notifyClicked();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // Exposure is reported through sendExposure.
                sendExposure();
            }

            // Close and overlay events are not acted on.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only the first view is used, matching the single ad requested by loadAD(1).
                if (list != null && list.size() > 0) {
                    adView = list.get(0);

                    // Attached as soon as the view arrives so its video events are forwarded.
                    adView.setMediaListener(videoMediaListener);

                    // Must run before notifyLoaded and notifyRenderSuccess, which send nothing
                    // while expressView is null.
                    createExpressView();
                    expressView.addView(adView);
                    expressView.setSource("广点通");
                    // Pattern type 2 is copied as 2; any other type is recorded as 4.
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        expressView.boundData.setAdPatternType(2);
                    } else {
                        expressView.boundData.setAdPatternType(4);
                    }

                    // onShown runs before the host hears of the loaded ad.
                    onShown();

                    notifyLoaded();
                } else {
                    // A null or empty list is reported as failure code 10007 with SDK code 0.
                    onLoadFailed(new AdResult(10007, channelId, 0, "广告返回为null"));
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // The failed SDK view is destroyed and the unit finishes as unsuccessful.
                nativeExpressADView.destroy();
                onFinished(false, new AdResult(10007, channelId, 0, "渲染失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                notifyRenderSuccess();
            }
        };

        // Full width and automatic height, so the SDK sizes the view's height.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        // The SDK's app and position IDs come from the ad config's SDK info, not from the IDs
        // passed to the constructor.
        nativeAd = new NativeExpressAD(context, adSize, adData.getSdkInfo().getAppId(), adData.getSdkInfo().getPosId(), listener);

        // A policy of 0 stays 0 and any other value becomes 1; the mute flag is passed as is.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(autoPlayPolicy == 0 ? 0 : 1)
                .setAutoPlayMuted(autoPlayMuted)
                .build();

        nativeAd.setVideoOption(option);
        // Passed through unchanged; 0 unless a caller set it.
        nativeAd.setMaxVideoDuration(maxVideoDuration);
        // Requests one ad; the result arrives through the listener above.
        nativeAd.loadAD(1);
    }
}
