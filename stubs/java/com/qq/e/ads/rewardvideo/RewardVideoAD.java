// Stand-in for GDT's RewardVideoAD: loads nothing and reports no ad to its listener.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "没有广告")));
    }

    // nothing was loaded: count it as shown so it is never played
    public boolean hasShown() {
        return true;
    }

    public long getExpireTimestamp() {
        return 0;
    }

    public void showAD() {
    }
}
