/*
 * Callbacks to the app for a load: the ad data list, error text, or a status code.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import java.util.ArrayList;

public interface NativeAdLoadListener {
    void onAdLoaded(ArrayList<NativeAdData> data);

    void onError(String message);
    void onAdStatus(int status);
}
