// Stand-in for Umeng's PlatformConfig; nothing is shared or signed in, so the platform keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
