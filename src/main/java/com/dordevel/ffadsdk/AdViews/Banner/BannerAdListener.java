/*
 * Callbacks a banner ad reports: exposure, load, click, close, failure.
 */
package com.dordevel.ffadsdk.AdViews.Banner;

public interface BannerAdListener {
     void onAdExposed();

     void onAdLoaded();

     void onAdClicked();

     void onAdClosed();

     void onAdFailed(String s);


}
