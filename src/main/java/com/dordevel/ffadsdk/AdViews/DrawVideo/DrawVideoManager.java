/*
 * Public entry point that starts a single vertical video request for each manager instance.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo;

import android.content.Context;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

public class DrawVideoManager extends HandlerHolder {
    private Context context;

    private DrawVideoLoader loader;

    private DrawVideoManager(Context context) {
        super(context);
    }

    public static DrawVideoManager create(Context context) {
        return new DrawVideoManager(context);
    }

    public void load(Context context,
                     String appId,
                     String adId,
                     DrawVideoListener listener) {
        // Only the first call creates and starts a loader. Later calls on the same manager do
        // nothing, even with different ids or a different listener.
        if (loader == null) {
            loader = new DrawVideoLoader(context, listener);

            try {
                loader.requestAd(appId, adId);
            } catch (Exception e) {
                // Exceptions thrown while starting the request are logged and not rethrown, so the
                // caller sees them only in the log.
                SdkLog.logError(e.getMessage());
            }
        }
    }
}
