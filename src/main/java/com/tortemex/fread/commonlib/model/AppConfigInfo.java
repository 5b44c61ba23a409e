/*
 * Wraps the config JSON, reads isOpenHotfix once at construction and keeps the same object for
 * later use.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

/**
 * 应用配置;原始 JSON 一并保留以便缓存
 */
public class AppConfigInfo {

    private final JSONObject jsonObject;
    private final boolean openHotfix;

    public AppConfigInfo(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        // A missing key gives false; a null jsonObject throws here.
        openHotfix = jsonObject.optBoolean("isOpenHotfix");
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isOpenHotfix() {
        return openHotfix;
    }
}
