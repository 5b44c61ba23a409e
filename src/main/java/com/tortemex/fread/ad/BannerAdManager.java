/*
 * Holds one banner ad at a time and places it into a caller's container on the main thread.
 * addBannerAd records the container, size and listener in fields, replaces any previous BannerView
 * and sends message 1 to the main-looper handler, whose showBanner fills the container and starts
 * the load. Ad callbacks report events to statistics, make the container visible on receipt and
 * forward a close to the caller. destroyBanner clears the view and the stored fields, so another
 * addBannerAd is needed before a banner can be shown again.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.LogUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import adlistener.AdLoadListener;
import statistics.EventStatistics;
import threading.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerAdManager {

    /**
     * NativeAdManager.loadChapterAd builds its request from NATIVE_APP_ID and NATIVE_POS_ID
     * directly, and BookAdDialog passes them as well.
     */
    public static final String NATIVE_APP_ID = "YOUR_APP_ID";
    public static final String NATIVE_POS_ID = "YOUR_NATIVE_POS_ID";

    public static final String BANNER_APP_ID = "YOUR_APP_ID";
    public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";

    /**
     * volatile, so a thread reading the field sees the fully built instance.
     */
    private static volatile BannerAdManager instance = null;
    private BannerView bannerView;
    private ViewGroup container;
    private int width;
    private int height;
    private AdLoadListener adListener;
    private ViewGroup adContainer;

    private List<ViewGroup> pendingContainers = new ArrayList<>();

    private BannerAdManager() {
    }


    /**
     * The whole method is synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new BannerAdManager();
            }
        }
        return instance;
    }

    public void addBannerAd(final Activity activity, final ViewGroup container, int inflateLayout, int width, int height, String nativeAppId, String nativePosId, boolean isAutoPlay, final AdLoadListener listener) {
        try {
            // These fields are overwritten on each call and read later by showBanner when the
            // handler message is handled, so if two calls arrive before it runs, the latest one
            // wins.
            adContainer = container;
            LogUtils.log("addBannerAd");
            this.container = container;
            this.width = width;
            this.height = height;
            this.adListener = listener;
            // The old view is captured in a local so that the posted destroy targets it even
            // though bannerView is reassigned below.
            final BannerView oldBannerView = bannerView;
            if (oldBannerView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        oldBannerView.destroy();
                    }
                });
            }
            bannerView = new BannerView(activity, ADSize.BANNER, nativeAppId, nativePosId);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.trace();
                }
            });
            // 是否自动轮播，0表示不自动轮播
            if (isAutoPlay) {
                bannerView.setRefresh(30);
            } else {
                bannerView.setRefresh(0);
            }

            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(com.qq.e.comm.util.AdError error) {
                    LogUtils.log("BannerNoAD，eCode=" + error.getErrorCode());
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONNOAD_BANNER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONNOAD_BANNER");
                }

                @Override
                public void onADReceiv() {
                    LogUtils.log("onADReceiv flag:" + ThreadUtils.isMainThread());
                    LogUtils.log("ONBannerReceive");
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADRECEIV_BANNER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADRECEIV_BANNER");
                    LogUtils.log("View.VISIBLE");
                    // new Handler() binds to the looper of the thread running this callback. The
                    // container made visible is the parameter of this addBannerAd call, captured
                    // as final, not the field.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            container.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onADExposure() {
                    super.onADExposure();
                    LogUtils.trace();
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADEXPOSURE_BANNER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADEXPOSURE_BANNER");
                }

                @Override
                public void onADClosed() {
                    super.onADClosed();
                    LogUtils.trace();
                    // Close is reported and counted only when a listener was given.
                    if (listener != null) {
                        listener.close();
                        EventStatistics.onEvent(this, "IF_BOOK_AD_ONADCLOSED_BANNER", new HashMap());
                        StatisticsHelper.report(activity,"IF_BOOK_AD_ONADCLOSED_BANNER");
                    }
                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    LogUtils.trace();
                    EventStatistics.onEvent(this, "IF_BOOK_AD_ONADCLICKED_BANNER", new HashMap());
                    StatisticsHelper.report(activity,"IF_BOOK_AD_ONADCLICKED_BANNER");
                }
            });
            LogUtils.log("loadAD before");
            LogUtils.log("postDelayed");
            LogUtils.log("width:" + width);
            LogUtils.log("height:" + height);
            LogUtils.log("onADReceiv flag:" + ThreadUtils.isMainThread());
            // Sending the message defers the view work to handleMessage on the main looper, after
            // this method has returned.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }catch (Exception e){
            LogUtils.log("addBannerAd Exception:"+e.toString());
        }
    }

    /**
     * Runs on the main thread through handler. Does nothing when destroyBanner has already cleared
     * container or bannerView.
     */
    private void showBanner(){
        try {
            LogUtils.trace();
            if (container != null && bannerView != null) {
                LogUtils.log("mViewGroup is not null");
                LogUtils.log("isAutoPlay");
                // Width is the caller's width and height fills the container; the stored height is
                // only logged.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                LogUtils.log("addView");
                // Clearing first leaves the banner as the container's only child, even when
                // showBanner runs again for the same container.
                container.removeAllViews();
                container.addView(bannerView, layoutParams);
                bannerView.loadAD();
                if (adListener != null) {
                    // show() fires as soon as the load starts, before onADReceiv or onNoAD can
                    // arrive.
                    adListener.show();
                }
                LogUtils.log("loadAD");
                LogUtils.log("loadAD flag:" + ThreadUtils.isMainThread());
            }
        } catch (Exception e) {
            LogUtils.log("addBannerAdMain Exception:"+e.toString());
        }
    }


    /**
     * Created on the main looper, so messages sent from any thread are handled on the UI thread;
     * only what == 1 has an effect.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            LogUtils.trace();
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    LogUtils.trace();
                    showBanner();
                    break;
            }
        }
    };

    public void destroyBanner(){
        try {
            // new Handler() uses the calling thread's looper. On a thread without one the
            // constructor throws, the exception is caught and nothing is cleared.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        bannerView.destroy();
                        bannerView = null;
                    }
                    // With these fields null, a later showBanner returns without touching any
                    // view.
                    container = null;
                    adContainer = null;
                    adListener = null;
                }
            });
        }catch (Exception e){

        }
    }

    public void onSizeChanged(float width,float height){
    }

}
