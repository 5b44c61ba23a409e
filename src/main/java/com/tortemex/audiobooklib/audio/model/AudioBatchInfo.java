/*
 * Builds one purchase tier straight from a JSON object. Missing keys do not throw: optInt yields 0
 * and optString yields an empty string. An entry with no type key is therefore read as type 0, the
 * per-episode tier.
 */
package com.tortemex.audiobooklib.audio.model;

import org.json.JSONObject;

/**
 * 有声书批量购买的一档（batchList 中的一项），type 0 为按集购买
 */
public class AudioBatchInfo {
    /**
     * UI selection flag, never read from JSON and false until a caller sets it.
     */
    public boolean isChecked;
    public int type;
    private String batchId;
    private String title;
    private String subTitle;
    private int price;
    private int scrolls;

    public AudioBatchInfo(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
        batchId = jsonObject.optString("batchId");
        title = jsonObject.optString("title");
        subTitle = jsonObject.optString("subTitle");
        price = jsonObject.optInt("price");
        scrolls = jsonObject.optInt("scrolls");
    }

    public int getType() {
        return type;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getPrice() {
        return price;
    }

    public int getScrolls() {
        return scrolls;
    }
}
