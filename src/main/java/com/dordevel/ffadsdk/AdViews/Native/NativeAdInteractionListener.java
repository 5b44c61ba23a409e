/*
 * Callbacks to the app for a bound ad: clicks, exposure, status messages.
 */
package com.dordevel.ffadsdk.AdViews.Native;

//原生广告交互回调
public interface NativeAdInteractionListener {

    void onClicked();
    void onStatusMessage(String message);
    void onExposed();
}
