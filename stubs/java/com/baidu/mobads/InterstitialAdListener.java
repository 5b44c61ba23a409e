// Stand-in for Baidu Mobads' InterstitialAdListener.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdClick(InterstitialAd ad);

    void onAdPresent();

    void onAdReady();

    void onAdFailed(String reason);

    void onAdDismissed();
}
