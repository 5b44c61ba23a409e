/*
 * Static helpers for the ad SDK that read screen size and app identity from a Context and keep
 * strings and impression counts in one private SharedPreferences file named by PREFS. Tracking
 * calls add status and idx query parameters to a URL and pass it to LogUtils.requestUrls as a
 * one-element list. Error reports build a map and post it as JSON through LogUtils.reportStats to
 * ApiUrls.getReportUrl(). reportAdEvent and reportRequest delegate to sendTrack, and reportAdError
 * delegates to reportError, with no change.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dordevel.ffadsdk.FFAdSdk;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiUrls;

/**
 * 广告 SDK 的工具：屏幕尺寸、应用信息、配置缓存、追踪和错误上报
 */
public class AdUtils {
    /**
     * saveCache, readCache and getImpressionCount share this one preferences file, so cache keys
     * and impression keys sit side by side.
     */
    private static final String PREFS = "ffadsdk";

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, and String.valueOf turns it into a plain
        // String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static double getScreenScale(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.density;
    }

    // 按屏幕宽度等比缩放后的高度
    public static int getScaledHeight(Context context, int baseWidth, int baseHeight) {
        // Multiplies before dividing so integer division loses as little as possible: a screen
        // 1080 px wide with a 640 x 100 base gives 1080 * 100 / 640 = 168. A zero or negative
        // baseWidth returns baseHeight unscaled.
        return baseWidth <= 0 ? baseHeight : getScreenWidth(context) * baseHeight / baseWidth;
    }

    public static String join(ArrayList<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between items, so an empty list gives "" and a single item gives
        // that item alone.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes positive, so -1 prints as "ff". Each of
                // the 16 digest bytes gives two lowercase hex characters, 32 in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, including a null text that makes getBytes throw, returns "".
            return "";
        }
    }

    public static void saveCache(Context context, String key, String data) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, data).apply();
    }

    public static String readCache(Context context, String key) {
        // A key that has never been saved reads as "".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    // 某广告位已展示的次数，键为 appId_adId
    public static int getImpressionCount(Context context, String key) {
        // Counts are kept under the key with an "imp_" prefix, so key "a_b" is read from
        // "imp_a_b". An absent entry counts as 0.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("imp_" + key, 0);
    }

    /**
     * 请求追踪：status 为 "10" 成功、"21" 失败，idx 为联盟序号
     */
    public static void sendTrack(Context context, String url, String status, String idx) {
        // Any query already on the URL is kept and the new parameters are encoded and appended, so
        // a URL ending in ?x=1 ends in ?x=1&status=10&idx=2.
        String trackUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("status", status)
                .appendQueryParameter("idx", idx)
                .build().toString();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(trackUrl);
        LogUtils.requestUrls(context, urls);
    }

    public static void reportAdEvent(Context context, String url, String status, String idx) {
        sendTrack(context, url, status, idx);
    }

    public static void reportRequest(Context context, String url, String status, String idx) {
        sendTrack(context, url, status, idx);
    }

    // 上报广告加载错误
    public static void reportError(Context context, String appId, String adId, int code, String sdkName, String reason) {
        Map<String, Object> props = new HashMap<>();
        // A null appId falls back to FFAdSdk.getAppId(). reportStats then leaves this appid in
        // place and adds pkg.
        props.put("appid", appId == null ? FFAdSdk.getAppId() : appId);
        props.put("adid", adId);
        props.put("code", code);
        props.put("sdk", sdkName);
        props.put("reason", reason);
        LogUtils.reportStats(context, ApiUrls.getReportUrl(), props, null);
    }

    public static void reportAdError(Context context, String appId, String adId, int code, String sdkName, String reason) {
        reportError(context, appId, adId, code, sdkName, reason);
    }
}
