/*
 * Read-only pair of nested objects; either getter returns null when that part was not filled.
 */
package com.tortemex.android.model;

/**
 * 开屏广告接口的数据：广告与设置
 */
public class GetAdBean {
    private AdInfo adInfo;
    private SetInfo setInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public SetInfo getSetInfo() {
        return setInfo;
    }

    /**
     * Start-up settings from the same response, read-only to callers.
     */
    public static class SetInfo {
        /** 书架至少有几本书时启动跳书架 */
        private int jumpBookNum;

        public int getJumpBookNum() {
            return jumpBookNum;
        }
    }
}
