/*
 * Callback interface through which native-express ads report load results, errors and view
 * lifecycle events; every callback except onAdError receives the FFNativeExpress view concerned or
 * a list of them.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress;

import com.dordevel.ffadsdk.AdViews.Layout.FFNativeExpress;

import java.util.List;

public interface NativeExpressListener {

    void onADLoaded(List<FFNativeExpress> list);

    void onAdLoadedView(FFNativeExpress view);

    void onAdError(String s);

    void onAdShown(FFNativeExpress adView);

    void onAdExposed(FFNativeExpress view);

    void onAdRendered(FFNativeExpress view);

    void onAdClosed(FFNativeExpress view);

    void onAdClicked(FFNativeExpress view);

    void onAdDestroyed(FFNativeExpress view);

    void onAdReady(FFNativeExpress view);
}
