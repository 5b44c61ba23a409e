/*
 * Plugs reward video units into the AdChainLoader. createAd builds a unit for an item through the
 * factory and attaches the shared slot, and show() forwards to whichever unit is current.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo;

import android.content.Context;

import com.dordevel.ffadsdk.FFCore.AdChainLoader;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.dordevel.ffadsdk.FFCore.AdUnit;

import adconfig.AdItem;

class RewardVideoLoader extends AdChainLoader {


    private RewardVideoListener listener;
    private RewardVideoSlot slot;

    public RewardVideoLoader(Context context, RewardVideoListener listener, RewardVideoSlot slot) {
        super(context, "REWARD_VIDEO", false, null);
        this.listener = listener;
        this.slot = slot;
    }


    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void onError(AdResult adResult) {
        super.onError(adResult);
        if (adResult.getStatus() == AdResult.STATUS_SUCCESS) {
            if (listener != null) {
                listener.onError(adResult.getCode(), adResult.getMessage());
            }
        }
    }


    /**
     * 创建具体的广告
     */
    @Override
    protected AdUnit createAd(AdItem adItem) {
        // The factory may return null for an unsupported item. The slot is set only on a real
        // unit, and null is passed back to the chain as it is.
        BaseRewardVideoAd ad = RewardVideoAdFactory.create(context, appId, adId, adItem, adIndex, listener);
        if (ad != null) {
            ad.setSlot(slot);
        }
        return ad;
    }


    public void show() {
        // Does nothing while no unit is current.
        if (currentAd != null) {
            ((BaseRewardVideoAd) currentAd).show();
        }
    }
}
