package com.dordevel.ffadsdk.AdViews.NativeExpress;

import android.content.Context;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

/**
 * 原生模板广告调用类
 */
public class NativeExpressAdManager extends HandlerHolder {

    private static NativeExpressAdManager instance;

    private NativeExpressLoader loader;

    public boolean feedbackVisible = false;

    /**
     * Every call returns a new manager.
     */
    public static NativeExpressAdManager create(Context context) {
        return new NativeExpressAdManager(context);
    }

    private NativeExpressAdManager(Context context) {
        super(context);
    }

    /**
     * Only the first call on a manager starts a request; later calls are ignored even with
     * different ids or listener. feedbackVisible is read when the loader is built, so set it before this
     * call. Exceptions from requestAd are only logged.
     */
    public void loadAd(Context context, String appId, String adId, NativeExpressListener listener) {
        if (loader == null) {
            loader = new NativeExpressLoader(context, listener,feedbackVisible);
            try {
                loader.requestAd(appId, adId);
            } catch (Exception e) {
                SdkLog.logError(e.getMessage());
            }
        }
    }

    public void onConfigChanged(boolean isReady, int type) {

    }

}
