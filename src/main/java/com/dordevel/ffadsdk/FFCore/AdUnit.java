/*
 * Wraps a single ad source in the waterfall. start records the start time, arms an optional
 * timeout and calls the subclass hook; the subclass then reports success, load failure, exposure
 * or clicks. The finished flag lets only the first success or load failure reach the chain
 * listener and its tracking reports. Exposure URLs are sent once per unit, while click URLs are
 * sent on every click, each with an md5 of adContent appended when content is set.
 */
package com.dordevel.ffadsdk.FFCore;

import android.content.Context;
import android.text.TextUtils;

import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.LogUtils;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.TickTimer;

import adconfig.AdItem;
import api.ApiUrls;
import app.ad.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad source in the chain. Subclasses call onShown on success and onLoadFailed on failure, and each
 * reaches the chain at most once, guarded by finished.
 */
public abstract class AdUnit {
    protected Context context;
    protected String adId;
    protected boolean finished;
    protected String adContent;
    protected String appId;
    protected int adIndex;
    protected String channelId;
    private AdListener listener;
    protected AdItem adData;
    protected boolean released;
    protected boolean timeoutEnabled;
    private TickTimer timeoutTimer;
    private long requestStartTime;
    /**
     * Makes reportExposure one-shot for this unit.
     */
    private Boolean exposureSent = false;
    /**
     * Makes the success/failure track in reportEvent one-shot.
     */
    private Boolean impressionReported = false;
    private Boolean timedOut = false;
    /**
     * Per-unit timeout in milliseconds, taken from the item config.
     */
    private int timeoutMillis;

    public AdUnit(Context context, int index,String appId, String adId, AdItem config) {
        this.finished = false;
        this.timeoutEnabled = false;
        this.context = context;
        this.adIndex = index;
        this.appId = appId;
        this.adId = adId;
        this.adContent =  "";
        this.adData = config;
        this.released = false;
        this.timeoutMillis = config.getTimeout();
        // channelId is set only for items with adType 1. Otherwise it stays null, and
        // reportRequestResult then sends no stats.
        if (config.getAdType() == 1){
            this.channelId = config.getSdkInfo().getChannel();
        }
    }

    private void cancelTimer() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void reportClickUrls() {
        ArrayList<String> urls = adData.getClickUrls();
        // When content is set, each URL gets &crtivmd5= plus the md5 of adContent, so a URL ending
        // in a=1 becomes ...a=1&crtivmd5=<md5>. Unlike exposure, clicks have no guard and are
        // reported on every call.
        if (!TextUtils.isEmpty(adContent)) {
            ArrayList<String> newUrls = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String originUrl = urls.get(i);
                String md5 = AdUtils.md5(adContent);
                String url = originUrl + "&crtivmd5=" + md5;
                newUrls.add(url);
            }
            urls = newUrls;
        }
        LogUtils.requestUrls(context, urls);
    }

    private void reportExposure() {
        if (!exposureSent) {
            exposureSent = true;
            ArrayList<String> urls = adData.getImpressionUrls();
            if (!TextUtils.isEmpty(adContent)) {
                ArrayList<String> newUrls = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++){
                    String originUrl = urls.get(i);
                    String md5 = AdUtils.md5(adContent);
                    String url = originUrl + "&crtivmd5=" + md5;
                    newUrls.add(url);
                }
                urls = newUrls;
            }
            LogUtils.requestUrls(context, urls);
        }
    }

    private void reportEvent(boolean isSuc) {
        if (adData != null && !impressionReported) {
            String url = adData.getRequestUrl();
            if (!TextUtils.isEmpty(url)) {
                // The flag is set only when a request URL exists, so a unit without one never
                // sends this track. Code 10 marks success and 21 marks failure, with adIndex as
                // the position.
                impressionReported = true;
                if (isSuc) {
                    AdUtils.sendTrack(context, url, "10", adIndex+"");
                } else {
                    AdUtils.sendTrack(context, url, "21", adIndex+"");
                }
            }
        }
    }

    private void startTimeoutTimer() {
        if (timeoutEnabled) {
            timeoutTimer = new TickTimer(timeoutMillis, timeoutMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    timedOut = true;
                    cancelTimer();
                    // timeoutEnabled is true here, so this failure goes to onFailedTryNext and the
                    // chain moves on. If the unit has already finished, the finished guard makes
                    // this call do nothing.
                    onLoadFailed(new AdResult(10007, channelId, 0, "请求超时"));
                }
            }.start();
        }
    }

    /**
     * Subclass hook run by start after the timer is armed, so time spent loading counts against
     * the timeout.
     */
    protected void onStarted() {

    }

    protected void onClicked() {
        reportClickUrls();
    }

    protected void onLoadFailed(AdResult error){
        onFinished(true,error);
    }

    /**
     * isLoadFailure true is the one-shot failure path: the chain's onFailedTryNext tries the next ad when this
     * unit has a timeout, otherwise onChainFailed ends the chain. isLoadFailure false is not guarded by
     * finished; it marks the result STATUS_FAILURE so the chain skips its failed result report,
     * and it may fire repeatedly.
     */
    protected void onFinished(Boolean isLoadFailure,AdResult error) {
        if (isLoadFailure) {
            if (!this.finished) {
                // Elapsed time is measured from start; for example, a start at 1000 ms and a
                // failure at 1800 ms reports 800.
                reportRequestResult(false, System.currentTimeMillis() - requestStartTime);
                reportEvent(false);
                if (this.timeoutEnabled) {
                    if (this.listener != null) {
                        this.listener.onFailedTryNext(error);
                    }
                } else {
                    if (this.listener != null) {
                        this.listener.onChainFailed(error);
                    }
                }
                this.finished = true;
            }
        }else {//状态更改为失败上报
            error.setStatus(AdResult.STATUS_FAILURE);
            if (this.listener != null) {
                this.listener.onChainFailed(error);
            }
        }


    }

    protected void sendExposure() {
        SdkLog.info("发送曝光");
        reportExposure();
    }

    protected void onShown() {
        // Success is one-shot, and a success after a load failure or timeout is ignored because
        // finished is already true.
        if (!finished){
            this.reportEvent(true);
            this.reportRequestResult(true, System.currentTimeMillis() - requestStartTime);
            if (listener != null) {
                listener.onSucceeded();
            }
            finished = true;
        }
    }

    /**
     * Clearing the listener cuts the unit off from the chain, so later SDK callbacks reach nobody.
     */
    protected void release() {
        this.adContent =  "";
        cancelTimer();
        this.listener = null;
        this.released = true;
    }

    /**
     * Sends the ad content with idx and cid but no ctype or ctime, and cid may be null here.
     */
    protected void reportAdInfo() {
        Map<String, Object> props = new HashMap<>();

        props.put("adid", adId);

        props.put("cid", channelId);
        props.put("ads", adContent);
        props.put("idx", adIndex);

        LogUtils.reportStats(this.context, ApiUrls.getReportUrl(), props, null);
    }

    protected void reportRequestResult(Boolean status, long spend) {
        SdkLog.info("广告响应耗时" + spend + " 结果：" + status);
        int ct = status ? 1 : 0;
        if (channelId != null) {
            Map<String, Object> props = new HashMap<>();
            props.put("adid", adId);
            props.put("cid", channelId);
            props.put("ctype", ct);
            props.put("ads", adContent);
            props.put("ctime", spend);
            props.put("idx", adIndex);
            LogUtils.reportStats(this.context, ApiUrls.getReportUrl(), props, null);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    protected void setAdContent(String content) {
        this.adContent =  content;
    }

    /**
     * Must be set before start, because startTimeoutTimer reads it only there; AdChainLoader sets
     * it just before calling start.
     */
    protected void setTimeoutEnabled(Boolean value) {
        this.timeoutEnabled = value;
    }

    protected void start() {
        // The start time is recorded before the timer and the hook, so the ctime in
        // reportRequestResult covers the whole load.
        this.requestStartTime = System.currentTimeMillis();
        startTimeoutTimer();
        onStarted();
    }
}
