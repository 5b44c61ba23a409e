package com.dordevel.ffadsdk.AdViews.RewardVideo;

/**
 * None of these callbacks are invoked after the ad unit is released.
 */
public interface RewardVideoListener {
    void onError(int code,String message);
    void onADLoad();//广告加载完成
    void onVideoCached();//视频加载完成，可以播放
    void onVideoComplete();//视频播放完成
    void onADExpose();//广告曝光
    void onADShow();//广告展示
    void onADClick();//广告点击
    void onADClose();//广告关闭
    void onReward();//激励成功
}
