/*
 * Sends one install-conversion event to a remote upload endpoint, and only for a single channel
 * and app-type pairing. reportData gathers device id, device type and IP into a key-sorted
 * parameter map, adds a signed Authorization header from buildAuthToken, and posts asynchronously.
 * Failures are only logged and success is ignored, so the caller gets no result back.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.analytics.utils.MD5Utils;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.http.request.RequestBuilder;

import java.util.Map;
import java.util.TreeMap;

/**
 * 多彩：数据上报
 *
 */
public class DuoCaiDataReporter {

    private final static String API_ID = "YOUR_API_ID";
    private static final String API_SECRET = "YOUR_API_SECRET";

    /**
     * The token is API_ID, then "::", then the lowercase MD5 of API_ID + API_SECRET + the current
     * Unix time in seconds, so it changes every second.
     */
    private String buildAuthToken(){
        long timeStamp = System.currentTimeMillis() / 1000;
        String signStr = API_ID + API_SECRET + timeStamp;
        String token_md5 = MD5Utils.MD5(signStr);
        StringBuilder sb = new StringBuilder();
        sb.append(API_ID).append("::").append(token_md5.toLowerCase());
        return sb.toString();
    }

    public void reportData() {
        // Any other channel or app type returns without a request, so calling this from elsewhere
        // is a no-op.
        if(!(("50029_vivo".equals(AppConstants.getChannel()) && "app".equals(AppConstants.getAppType())))){
            return;
        }
        //访问参数
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("apiId", API_ID);
        params.put("deviceId", CommonUtils.getDeviceId());
        params.put("encType", "1");
        params.put("os", "1");
        params.put("mid", "102");
        params.put("dt", CommonUtils.getDeviceType());
        params.put("ip", CommonUtils.getIpAddress());
        params.put("eventType", "1");
        Map headers = RequestHeaders.getHeaders();
        // This modifies the map returned by RequestHeaders.getHeaders(), prefixing the token with
        // "Bearer ".
        headers.put("Authorization", "Bearer "+buildAuthToken());
        new RequestBuilder().post()
                .baseUrl("http://dtp.adnice.com")
                .path("/api/conv/upload")
                .params(params)
                .headers(headers)
                .build()
                .execute(new JsonResultCallback<String>() {
                    @Override
                    public void onFailed(int errorNo, String strMsg) {
                        Log.e("DuoCaiDataService", "onError:" + errorNo + "---" + strMsg);
                    }

                    @Override
                    public void onCancelTask() {
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });
    }
}
