/*
 * Sends reporting traffic through HttpUtil. Tracking URLs are fired as separate GET requests, and
 * stats maps are turned into JSON POST bodies with the app id and package name added. IGNORE is
 * the shared callback whenever the caller supplies none. It drops successful responses and logs
 * only the message of a failure.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.content.Context;

import com.dordevel.ffadsdk.FFAdSdk;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 广告数据上报：曝光/点击追踪地址、统计数据、广告请求
 */
public class LogUtils {
    private static final StringCallback IGNORE = new StringCallback() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(Exception e) {
            SdkLog.logErrorOnly(e.getMessage());
        }
    };

    // 逐个请求追踪地址，结果不处理
    public static void requestUrls(Context context, List<String> urls) {
        // A null list sends nothing. Each URL is its own request, so one failure does not stop the
        // others.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            HttpUtil.get(context, url, null, IGNORE);
        }
    }

    public static void reportStats(Context context, String url, Map<String, Object> props, StringCallback callback) {
        JSONObject body = new JSONObject(props);
        try {
            // An appid already in the map wins over FFAdSdk.getAppId(), while pkg is always set to
            // the context's package name. A JSON error here is swallowed and the body is sent as
            // built so far.
            if (!body.has("appid")) body.put("appid", FFAdSdk.getAppId());
            body.put("pkg", context.getPackageName());
        } catch (Exception ignored) {
        }
        postJson(context, url, callback != null ? callback : IGNORE, body);
    }

    public static void postJson(Context context, String url, StringCallback callback, JSONObject request) {
        HttpUtil.postJson(context, url, request.toString(), callback);
    }
}
