/*
 * Callbacks the host implements; the splash code calls onAdFailed, onAdClick, onAdDismissed and
 * onAdPresent.
 */
package com.dordevel.ffadsdk.AdViews.Splash;

import android.view.ViewGroup;

public interface SplashListener {

    // 广告加载完成
    public void onAdLoaded();

    // 广告准备完毕，返回广告UI合集和id
    public void onAdReady(String adId, ViewGroup adView, int width, int height);

    // 广告未加载，返回错误信息
    public void onAdFailed(String msg);

    // 广告点击
    public void onAdClick();

    // 关闭广告
    public void onAdDismissed();
    /**
     * Fired when the ad becomes visible.
     */
    public void onAdPresent();
}
