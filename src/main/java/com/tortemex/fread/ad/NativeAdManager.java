/*
 * Singleton that loads a native express ad into a given container and shows the book ad dialog.
 * loadChapterAd requests one ad; on load it adds the first view to the container and renders it,
 * and each SDK callback is counted in two statistics channels. showDialog creates a BookAdDialog
 * and keeps it for checkDialogShowing. On dismissal it tears down the immersion bar and reports
 * which screen half the user last touched. The manager also serves as media listener for video
 * ads, with every media callback left empty.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import adlistener.AdLoadListener;
import adlistener.AdViewListener2;
import statistics.EventStatistics;

import java.util.HashMap;
import java.util.List;

public class NativeAdManager implements NativeExpressMediaListener {

    /**
     * volatile, together with the double check in getInstance, keeps the lazy creation from
     * publishing a partly built object.
     */
    private volatile static NativeAdManager instance = null;
    /**
     * Holds only the most recently created dialog; checkDialogShowing acts on this one.
     */
    private BookAdDialog dialog;

    private NativeAdManager() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * adWidth becomes the ad view's width; BookAdDialog passes the screen width. The load is
     * asynchronous and results arrive in the listener below. An exception during setup is
     * swallowed and no callback fires.
     */
    public void loadChapterAd(final Activity activity, final ViewGroup container, int inflateLayout, final int adWidth, int size, String nativeAppId, String posId, final boolean isAutoPlay, final AdLoadListener listener) {
        try {
            // The requested size is fixed at 340 wide with automatic height, and the IDs come from
            // BannerAdManager's constants. adWidth only sizes the layout params of the added view.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(340, ADSize.AUTO_HEIGHT), BannerAdManager.NATIVE_APP_ID, BannerAdManager.NATIVE_POS_ID, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADLOADED_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADLOADED_CHAPTER");
                    LogUtils.trace();
                    RelativeLayout.LayoutParams layoutParams;
                    // With auto play the ad view fills the container's height; otherwise it takes
                    // the height it needs.
                    if (isAutoPlay) {
                        LogUtils.log("isAutoPlay");
                        layoutParams = new RelativeLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        LogUtils.log("not isAutoPlay");
                        layoutParams = new RelativeLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // A null or empty list adds nothing, and no listener call follows.
                    if (list != null && list.size() > 0) {
                        // loadAD(1) asks for one ad, so only the first view is used.
                        NativeExpressADView adView = list.get(0);
                        // 视频广告
                        if (adView.getBoundData().getAdPatternType() == 2) {
                            adView.setMediaListener(NativeAdManager.this);
                        }
                        LogUtils.log("addView");
                        // The view is added without clearing the container, so each successful
                        // load adds one more child.
                        container.addView(adView, layoutParams);
                        // render() reports its result later, through onRenderSuccess or
                        // onRenderFail.
                        adView.render();
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONRENDERFAIL_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONRENDERFAIL_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADEXPOSURE_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADEXPOSURE_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADCLICKED_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADCLICKED_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADCLOSED_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADCLOSED_CHAPTER");
                    // Closing the ad notifies the caller; for BookAdDialog this dismisses the
                    // dialog.
                    if (listener != null) {
                        listener.close();
                    }
                    LogUtils.trace();
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER");
                    LogUtils.trace();
                }

                @Override
                public void onNoAD(AdError adError) {
                    // A missing ad is only counted; the listener is not told, so the container
                    // stays empty.
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONNOAD_CHAPTER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONNOAD_CHAPTER");
                }
            });
            // Video ads start muted, under auto play policy 0.
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            nativeExpressAD.loadAD(1);
        }catch (Exception e){

        }
    }

    public void showDialog(final Activity activity, View targetView, String bookName, String chapterName, final AdViewListener2 listener){

        LogUtils.trace();
        final BookAdDialog adDialog = new BookAdDialog(activity);
        dialog = adDialog;
        // bindBook shows the dialog, so it is already visible before the dismiss listener is
        // attached.
        dialog.bindBook(bookName,chapterName);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without a listener the immersion bar is not torn down either, since the whole
                // body sits inside this check.
                if(listener !=null){
                    try {
                        // The bar is destroyed only while the activity is alive. Any exception
                        // from it is dropped, so the direction is still reported.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                            ImmersionBar.with(activity,adDialog, "FYAdPop").destroy();
                        }
                    } catch (Exception e) {
                    }
                    // Passes the direction set by the dialog's last ACTION_DOWN, or
                    // DIRECTION_RIGHT (0) when no press was recorded.
                    listener.onDismissed(adDialog.getDirection());
                }
            }
        });
    }

    /**
     * Dismissing here also runs the dismiss listener set in showDialog, so the caller still
     * receives onDismissed.
     */
    public void checkDialogShowing(){
        if(dialog !=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }


    /**
     * Registered only for video ads in onADLoaded; these media callbacks do no work.
     */
    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

    }
}
