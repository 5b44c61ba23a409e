/*
 * Public entry point for interstitials: load starts one request per manager, and show displays the
 * loaded ad in an activity.
 */
package com.dordevel.ffadsdk.AdViews.Insert;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.Common.Util.HandlerHolder;
import com.dordevel.ffadsdk.Common.Util.SdkLog;

public class InsertManager extends HandlerHolder {
    private InsertLoader loader;
    private static InsertManager instance;

    private InsertManager(Context context) {
        super(context);
    }

    public static InsertManager create(Context context) {
        return new InsertManager(context);
    }

    public void load(Context context,
                        String appId,
                        String adId,
                        InsertListener listener) {
        // Once a loader exists, later load calls on the same manager are ignored, even if its
        // request failed.
        if (loader == null) {
            loader = new InsertLoader(context, listener);

            try {
                loader.requestAd(appId, adId);
            } catch (Exception e) {
                // Exceptions from starting the request are logged and not rethrown.
                SdkLog.logError(e.getMessage());
            }
        }
    }

    /**
     * load must run first, because loader stays null until then and this method dereferences it.
     */
    public void show(Activity activity) {
        // If no ad is ready yet, showAd does nothing.
        loader.showAd(activity);
    }
}
