/*
 * Holds the show state that every reward video unit shares. show() may come before or after the
 * video is cached, and the flags make the SDK show happen once, either at once or when
 * notifyVideoCached fires later. The notify methods forward SDK events to the app listener only
 * while the unit is not released.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo;

import android.content.Context;

import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.FFCore.AdUnit;

import adconfig.AdItem;

public abstract class BaseRewardVideoAd extends AdUnit {


    protected RewardVideoListener listener;
    /**
     * shown records that show() was called, cached that the video is ready, and showPending that a
     * show is waiting for the cache; onStarted resets all three.
     */
    private Boolean shown;
    private Boolean cached;
    private Boolean showPending;
    protected RewardVideoSlot slot;

    public BaseRewardVideoAd(Context context, int index, String appId, String adId, AdItem adData, RewardVideoListener listener) {
        super(context, index, appId, adId, adData);
        this.listener = listener;
        shown = false;
        cached = false;
        showPending = false;
    }

    protected void notifyReward() {
        if (listener != null && !released) {
            listener.onReward();
        }
    }

    protected void notifyVideoCached() {
        if (listener != null && !released) {
            listener.onVideoCached();
        }
        if (!released) {
            // The pending show runs whether or not a listener is set. After release, a deferred
            // show never fires.
            if (showPending) {
                showAd();
            }
            // cached is set after any pending show has run, so a show() that arrives later goes
            // straight to showAd.
            cached = true;
        }
    }

    protected void notifyVideoComplete() {
        if (listener != null && !released) {
            listener.onVideoComplete();
        }
    }


    public void setSlot(RewardVideoSlot slot) {
        this.slot = slot;
    }

    /**
     * Only the first call counts. Before caching it sets showPending, and after caching it calls
     * showAd directly. For example, show() and then a cache event runs showAd inside
     * notifyVideoCached; a second show() only logs.
     */
    public void show() {
        if (!shown) {
            if (cached) {
                showAd();
            } else {
                showPending = true;
            }
            shown = true;
        } else {
            SdkLog.debug("激励视频一个广告只能调用一次show方法");
        }
    }

    public abstract void showAd();


    @Override
    protected void onStarted() {
        // The flags are cleared before the base start, so a restarted unit accepts a new show()
        // and does not carry over an old pending one.
        shown = false;
        cached = false;
        showPending = false;

        super.onStarted();

    }

    protected void notifyAdClick() {
        if (listener != null && !released) {
            listener.onADClick();
        }
    }

    protected void notifyAdClose() {
        if (listener != null && !released) {
            listener.onADClose();
        }
    }

    protected void notifyAdExpose() {
        if (listener != null && !released) {
            listener.onADExpose();
        }
    }

    protected void notifyAdLoad() {
        if (listener != null && !released) {
            listener.onADLoad();
        }
    }

    protected void notifyAdShow() {
        if (listener != null && !released) {
            listener.onADShow();
        }
    }

    public abstract void pause();

    public abstract void resume();



}
