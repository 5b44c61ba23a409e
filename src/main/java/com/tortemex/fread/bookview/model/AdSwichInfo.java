/*
 * Holds four integers read from a JSON object: a switch and a starting chapter each for the insert
 * ad and the banner. The values cannot change after construction.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONObject;

/**
 * 阅读器广告开关：章首插页广告与底部横幅，各自从第几章开始
 */
public class AdSwichInfo {
    private int insertSwitch;
    private int insertFromNum;
    private int bannerSwitch;
    private int bannerFromNum;

    public AdSwichInfo(JSONObject jsonObject) {
        // optInt yields 0 for a missing or non-numeric key, so absent settings read as 0.
        insertSwitch = jsonObject.optInt("insertSwitch");
        insertFromNum = jsonObject.optInt("insertFromNum");
        bannerSwitch = jsonObject.optInt("bannerSwitch");
        bannerFromNum = jsonObject.optInt("bannerFromNum");
    }

    public int getInsertSwitch() {
        return insertSwitch;
    }

    public int getInsertFromNum() {
        return insertFromNum;
    }

    public int getBannerSwitch() {
        return bannerSwitch;
    }

    public int getBannerFromNum() {
        return bannerFromNum;
    }
}
