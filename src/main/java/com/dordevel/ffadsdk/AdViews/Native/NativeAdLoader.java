/*
 * The public entry point: an app creates it with create() and then drives it through load,
 * bindViews, pause and resume. Each call goes to one NativeAdController, which the first load
 * builds; the other three calls do nothing before that. The controller uses the Context given to
 * load, not the one passed to create.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

import java.util.List;

public class NativeAdLoader extends HandlerHolder {
    private NativeAdController adController;

    private NativeAdLoader(Context context) {
        super(context);
    }

    public static NativeAdLoader create(Context context) {
        return new NativeAdLoader(context);
    }



    public void pause() {
        if (adController != null) {
            adController.pauseAd();
        }
    }

    public void load(Context context, String appId, String adId, NativeAdLoadListener listener) {
        // Only the first call whose load does not throw keeps a controller. Later calls, including
        // ones with a new listener, do nothing.
        if (adController == null) {
            adController = new NativeAdController(context);
            try {
                adController.loadAd(appId, adId, listener);
            } catch (Exception e) {
                SdkLog.logError(e.getMessage());
                // Clearing the controller after a failed request lets a later load call try again.
                adController = null;
            }
        }
    }

    public void resume() {
        if (adController != null) {
            adController.resumeAd();
        }
    }

    public void bindViews(FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener) {
        if (adController != null) {
            adController.bindViews(parentView, clickViews, listener);
        }
    }


}
