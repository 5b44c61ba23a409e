/*
 * Runs a waterfall for one ad slot. requestAd checks its input, starts an optional whole-chain
 * timer and asks AdDataLoader for the config. It then picks the AdGroup whose adId and style match
 * and tries that group's AdItems in list order, with subclasses building each AdUnit through
 * createAd. A unit's failure either moves adIndex to the next item or, for the last item, ends the
 * chain. Every error path runs through onError, which cancels the timer, reports, and releases the
 * unit and the data loader.
 */
package com.dordevel.ffadsdk.FFCore;

import android.content.Context;
import android.text.TextUtils;

import com.dordevel.ffadsdk.FFAdSdk;
import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.LogUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.TickTimer;

import adconfig.AdConfig;
import adconfig.AdGroup;
import adconfig.AdItem;
import api.ApiUrls;
import app.ad.AdListener;
import app.ad.AdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AdChainLoader {
    protected String adId;
    protected String appId;
    protected String adType;
    protected AdUnit currentAd;
    protected int adIndex;
    /**
     * Set only when onConfigLoaded finds a matching group. getAdList dereferences it, so getAdList
     * must not run before that.
     */
    private AdGroup selectedPlacement;
    protected AdDataLoader dataLoader;
    /**
     * Whole-chain timeout in seconds, read when requestAd starts. A value of 0 leaves no chain
     * timer, so only per-unit timeouts apply.
     */
    public int timeoutSeconds = 0;
    protected TickTimer timeoutTimer;
    protected long requestStartTime,dataRequestCost;
    /**
     * Set at the very start of requestAd, so the ctime sent by reportResult covers validation, the
     * config fetch and every unit tried.
     */
    private long adRequestStart;

    protected Context context;

    public AdChainLoader(Context context,String adType) {
        this.context = context;
        this.adType = adType;
        this.dataLoader = new AdDataLoader(context);
    }

    public AdChainLoader(Context context,String adType,Boolean cacheEnabled,String cacheKey) {
        this.context = context;
        this.adType = adType;
        // The cache-backed loader is used only when caching is on and a key is given.
        if (cacheEnabled && cacheKey != null){
            this.dataLoader = new AdDataLoader(context,cacheEnabled,cacheKey);
        }else {
            this.dataLoader = new AdDataLoader(context);
        }
    }

    private void cancelTimer() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
    }

    private void onAdLoaded() {
        cancelTimer();
        SdkLog.debug("广告响应成功"+(System.currentTimeMillis()-adRequestStart)+"--"+adIndex);
        reportResult(true);
    }

    /**
     * Example with three items: index 0 fails and the chain loads index 1, then index 1 fails and
     * it loads index 2. Index 2 has no per-unit timeout, so its failure normally arrives through
     * onChainFailed; if it comes this way instead, the last-index check ends the chain.
     */
    private void onCurrentAdFailed(AdResult result) {
        // The failed unit is released before the next one starts, which clears its listener so a
        // late callback from it cannot reach this chain.
        currentAd.release();
        if (adIndex == getAdList().size() - 1) {
            onError(result);
        } else {
            SdkLog.debug("切换下一个广告"+adIndex);
            adIndex++;
            loadAdAt(adIndex);
        }
    }

    private void reportResult(Boolean status) {
        long spend = System.currentTimeMillis() - adRequestStart;
        int ct = status ? 1:0;

        Map<String, Object> props = new HashMap<>();
        props.put("adid", adId);
        props.put("cid", "FF");
        props.put("ctype", ct);
        props.put("ctime", spend);
        props.put("idx", adIndex);
        LogUtils.reportStats(this.context, ApiUrls.getReportUrl(), props, null);
    }

    private void recordDataRequestTime(Boolean success) {
        dataRequestCost = System.currentTimeMillis() - requestStartTime;
        SdkLog.debug("数据请求耗时" + dataRequestCost);
    }

    private void loadAdAt(int index) {
        AdItem adData = getAdList().get(index);
        // A null unit from createAd ends the whole chain with code 10011 instead of skipping to
        // the next item.
        currentAd = createAd(adData);
        if (currentAd != null) {
            SdkLog.debug("调用当前广告"+currentAd.getClass().getName()+"  "+index);
            // Only non-last units get a per-unit timeout, and AdUnit routes their failure to
            // onFailedTryNext, which advances the chain. The last unit's failure arrives through onChainFailed
            // and ends the chain.
            currentAd.setTimeoutEnabled(index < getAdList().size() - 1);
            currentAd.setListener(new AdListener() {
                @Override
                public void onFailedTryNext(AdResult result) {//只上报失败的SDK
                    onCurrentAdFailed(result);
                }

                @Override
                public void onSucceeded() {//唯一的成功口
                    onAdLoaded();
                }

                @Override
                public void onChainFailed(AdResult error) {
                    onError(error);
                }
            });
            currentAd.start();
        } else {
            SdkLog.debug("广告器不存在");
            onError(new AdResult(10011));
        }
    }

    private void reportError(AdResult err) {
        if (err.getCode() == 10006) {
            err.getSubCode();
        }
        AdUtils.reportError(this.context,appId,adId,err.getCode(),err.getInfo(),err.getFlag()+"");
    }

    protected abstract AdUnit createAd(AdItem config);

    private void startLoadingAds() {
        SdkLog.debug("数据处理完毕");
        this.adIndex = 0;
        loadAdAt(0);
    }

    private void startTimeoutTimer() {
        int seconds = this.timeoutSeconds;
        if (seconds != 0) {
            // Example: timeoutSeconds 5 passes 5000 ms as both timer arguments. This countdown is
            // not tied to any one unit, so it can end the chain while a unit is still loading.
            this.timeoutTimer = new TickTimer(seconds * 1000, seconds * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Releasing first clears both the data loader's listener and the current
                    // unit's listener, so callbacks that arrive after the timeout are dropped. The
                    // release inside onError then finds both fields already null.
                    release();
                    onError(new AdResult(100014));
                }
            }.start();
        }
    }

    protected void release() {
        cancelTimer();
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        if (dataLoader != null) {
            dataLoader.release();
            dataLoader = null;
        }
    }

    protected void onError(AdResult error) {
        cancelTimer();
        reportError(error);
        // Every AdResult constructor leaves status at STATUS_SUCCESS, so most errors also send a
        // failed chain result. Only results that AdUnit has marked STATUS_FAILURE skip this
        // report.
        if (error.getStatus() == AdResult.STATUS_SUCCESS){
            reportResult(false);
        }
        release();
    }

    protected ArrayList<AdItem> getAdList() {
        return this.selectedPlacement.getAds();
    }

    public void requestAd(final String appId, String adId) throws Exception {
        adRequestStart = System.currentTimeMillis();
        SdkLog.debug("开始调用");
        if (!FFAdSdk.initialized) {
            throw new Exception("请在 Application onCreate() 执行FFAdInitConfig init~方法");
        }
        // These early errors run before appId and adId are stored. reportError therefore sends the
        // values from any earlier call, or null on the first call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            onError(new AdResult(10002));
            return;
        }
        if (FFAdSdk.packageMatched) {
            onError(new AdResult(0));
            return;
        }
        this.appId = appId;
        this.adId = adId;
        this.requestStartTime = System.currentTimeMillis();
        startTimeoutTimer();
        dataLoader.load(appId, adId, new AdLoadCallback() {
            @Override
            public void onLoadFailed(AdResult error) {
                onError(error);
                recordDataRequestTime(false);
            }

            @Override
            public void onConfigLoaded(AdConfig data) {
                recordDataRequestTime(true);
                // A config for a different appId is treated like an unknown placement and ends
                // with code 10005.
                if (appId.equals(data.getAppId())) {
                    ArrayList<AdGroup> adPlacements = data.getAds();
                    Boolean adFound = false;
                    for (int n = 0; n < adPlacements.size(); n++) {
                        AdGroup tempAd = adPlacements.get(n);
                        // The loop stops at the first group with this adId even when its style
                        // does not match. A later group with the same adId is never considered,
                        // and the request ends with code 10005.
                        if (tempAd.getAdId().equals(adId)) {
                            // 信息流广告位同时匹配 INFO_FLOW 样式
                            if ("INFORMATION_FLOW".equals(adType)) {
                                // An INFORMATION_FLOW loader accepts groups styled either
                                // INFORMATION_FLOW or INFO_FLOW; every other adType needs an exact
                                // style match.
                                if ("INFORMATION_FLOW".equals(tempAd.getStyleType()) || "INFO_FLOW".equals(tempAd.getStyleType())) {
                                    adFound = true;
                                    selectedPlacement = tempAd;
                                }
                            } else {
                                if (adType.equals(tempAd.getStyleType())) {
                                    adFound = true;
                                    selectedPlacement = tempAd;
                                }
                            }
                            break;
                        }
                    }
                    if (adFound) {
                        startLoadingAds();
                    } else {
                        onError(new AdResult(10005));
                    }
                } else {
                    onError(new AdResult(10005));
                }
            }
        });
    }
}
