/*
 * A reward video unit with no SDK behind it: pause, resume and showAd do nothing, and it adds
 * nothing to the base unit's start.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.RewardVideo.BaseRewardVideoAd;
import com.dordevel.ffadsdk.AdViews.RewardVideo.RewardVideoListener;

import adconfig.AdItem;

public class EmptyRewardVideoAd extends BaseRewardVideoAd {
    public EmptyRewardVideoAd(Context context, int index, String appId, String adId, AdItem adData, RewardVideoListener listener) {
        super(context, index, appId, adId, adData, listener);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void showAd() {

    }
}
