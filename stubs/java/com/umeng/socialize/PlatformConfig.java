// Stand-in for Umeng's PlatformConfig: keeps the platform keys the app registers.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String qqAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
    }
}
