/*
 * Posts a request for one appId/adId and turns the reply into an AdConfig, optionally serving a
 * cached reply first. load stores the callback, then either answers from the cache and refreshes
 * it, or makes a live request whose reply is parsed and delivered. A server reply counts as
 * success only when err.code is 200; other outcomes map to codes 10003, 10005, 10006 or 10014.
 * release clears the callback, after which nothing is delivered.
 */
package com.dordevel.ffadsdk.FFCore;

import android.content.Context;
import android.text.TextUtils;

import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.Common.Util.LogUtils;
import com.dordevel.ffadsdk.Common.Util.StringCallback;

import adconfig.AdConfig;
import api.ApiUrls;
import app.ad.AdLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the ad config for one appId/adId and reports through AdLoadCallback: the parsed AdConfig
 * goes via onConfigLoaded, errors go via onLoadFailed.
 */
public class AdDataLoader {
    private Context context;
    private AdLoadCallback listener;
    private String appId;
    private String adId;
    /**
     * These defaults keep the one-argument constructor on the network-only path in load.
     */
    private Boolean cacheEnabled = false;
    private String cacheKey = "";

    public AdDataLoader(Context context){
        this.context = context;
    }

    public AdDataLoader(Context context,Boolean cacheEnabled, String cacheKey) {
        this.context = context;
        this.cacheEnabled = cacheEnabled;
        this.cacheKey = cacheKey;
    }

    /**
     * This request only refreshes the cache. Its errors are ignored and nothing reaches the
     * listener, so a reply whose err.code is not 200 leaves the old cache in place.
     */
    private void requestAndCache(String appId, String adId){
        try {
            postAdRequest(appId, adId, new StringCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject resp = new JSONObject(data);
                        JSONObject err = resp.optJSONObject("err");
                        int errCode = err.optInt("code");
                        if (errCode == 200) {
                            AdUtils.saveCache(context,cacheKey,data);
                        }
                    } catch (JSONException e) {
                    }
                }
                @Override
                public void onError(Exception e) {
                }
            });
        }catch (Exception e){
        }
    }
    private void notifyError(int errorCode, String errorMessage) {
        notifyErrorWithCode(errorCode, errorMessage, 0);
    }

    private void notifyErrorWithCode(int errorCode, String errorMessage, int subCode) {
        // The listener is checked on every delivery, so results that arrive after release are
        // dropped.
        if (this.listener != null){
            AdResult err = new AdResult(errorCode,errorMessage,subCode);
            listener.onLoadFailed(err);
        }
    }
    private String readCache(){
        return AdUtils.readCache(context,cacheKey);
    }
    private void requestAdData(String appId, String adId){
        try {
            postAdRequest(appId, adId, new StringCallback() {
                @Override
                public void onError(Exception e) {
                    notifyError(10003, "网络请求失败");
                }
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject resp = new JSONObject(data);
                        JSONObject err = resp.optJSONObject("err");
                        int errCode = err.optInt("code");
                        String errMsg = err.optString("msg");
                        if (errCode == 200) {
                            notifySuccess(data);
                        } else {
                            // The server's own code is kept as subCode under the general code
                            // 10006; for example, err.code 500 gives code 10006 with subCode 500.
                            notifyErrorWithCode(10006, errMsg, errCode);
                        }
                    } catch (JSONException e) {
                        // An unparsable reply body maps to 10005, the same code used when AdConfig
                        // cannot be built from a 200 reply.
                        notifyError(10005, e.getMessage());
                    }
                }
            });
        }catch (JSONException e){
            // Raised by postAdRequest when the request JSON cannot be built, before any network
            // call is made.
            notifyError(10014, "网络请求JSON异常");
        }
    }
    private void notifySuccess(String data){
        try {
            if (listener != null) {
                AdConfig config = new AdConfig(data);
                listener.onConfigLoaded(config);
            }
        } catch (JSONException e) {
            notifyError(10005, e.getMessage());
        }
    }

    /**
     * The request body is {"appid": appId, "imps": [{"impnum": count, "adid": adId}]}, where count
     * is the stored impression count for the key appId_adId.
     */
    private void postAdRequest(String appId, String adId, StringCallback callback) throws JSONException {
        JSONArray adArray = new JSONArray();
        JSONObject idObject = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            idObject.put("impnum", AdUtils.getImpressionCount(this.context,appId+"_"+adId));
            idObject.put("adid", adId);
            adArray.put(idObject);
            request.put("appid", appId);
            request.put("imps", adArray);
        }catch (JSONException e){
            throw new JSONException(e.getMessage());
        }
        LogUtils.postJson(this.context,ApiUrls.getAdRequestUrl(),callback,request);
    }

    public void release() {
        this.listener = null;
    }

    protected void load(String appId, String adId, AdLoadCallback listener) {
        this.listener = listener;
        if (cacheEnabled) {
            String cachedData = readCache();
            if (!TextUtils.isEmpty(cachedData)){
                // A cached reply is delivered synchronously, before load returns, and is then
                // refreshed for the next call.
                notifySuccess(cachedData);
                requestAndCache(appId,adId);
            }else {
                // With an empty cache, two requests go out: one delivers to the listener and the
                // other only fills the cache.
                requestAdData(appId,adId);
                requestAndCache(appId,adId);
            }
        }else {
            requestAdData(appId,adId);
        }
    }
}
