/*
 * Host entry point: create with newInstance, apply the setters, then call requestAd exactly once.
 * At that moment the stored settings are copied into a new StickVideoRequest, which runs the load,
 * so setters called afterwards have no effect. A second requestAd only logs an error and does
 * nothing.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo;

import android.content.Context;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

public class StickVideoManager extends HandlerHolder {
    private StickVideoRequest request;
    private int autoPlayPolicy = 0;
    private Boolean autoPlayMuted = true;
    /**
     * Default copied into request.timeout.
     */
    private int timeout = 30;
    private int loadCount = 0;

    private StickVideoManager(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public static StickVideoManager newInstance(Context context) {
        return new StickVideoManager(context);
    }

    // Only the delay value is stored; the flag is ignored.
    public void setLoadCount(boolean enable, int fetchDelay) {
        // The stored value is later passed to the request as timeoutSeconds, separate from the
        // timeout field.
        loadCount = fetchDelay;
    }


    @SuppressWarnings("unused")
    public void requestAd(Context context, String appId, String adId, StickVideoListener listener) {

        if (request == null) {
            request = new StickVideoRequest(context, listener);
            request.timeout = timeout;
            request.autoPlayMuted = autoPlayMuted;
            request.autoPlayPolicy = autoPlayPolicy;
            request.timeoutSeconds = loadCount;
            // Any exception thrown while starting the load is logged by message and not rethrown,
            // so the listener may hear nothing.
            try{
                request.requestAd(appId, adId);
            }catch (Exception e){
                SdkLog.logError(e.getMessage());
            }
        } else {
            SdkLog.logError("requestAd 只能调用一次");
        }
    }

    @SuppressWarnings("unused")
    public void setAutoPlayMuted(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }

    @SuppressWarnings("unused")
    public void setAutoPlayPolicy(int autoPlayPolicy) {
        // Values other than 0 and 1 are ignored, keeping the previous policy (default 0).
        if (autoPlayPolicy == 1 ||
                autoPlayPolicy == 0) {
            this.autoPlayPolicy = autoPlayPolicy;
        }
    }
}
