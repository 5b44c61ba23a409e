/*
 * One purchase option parsed from a JSON object into fields that only have getters, plus a mutable
 * isChecked flag for selection state.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONObject;

/**
 * 批量购买的一档（batchList 中的一项）
 */
public class BatchInfo {
    /**
     * Public and not read from JSON; it starts false and is changed by the code that displays the
     * options.
     */
    public boolean isChecked;
    private String batchId;
    private String title;
    private String subTitle;
    private int price;
    private int monthlyChapterPrice;
    private int scrolls;

    public BatchInfo(JSONObject jsonObject) {
        // The opt getters return defaults for missing keys instead of throwing, so a partial
        // object still constructs.
        batchId = jsonObject.optString("batchId");
        title = jsonObject.optString("title");
        subTitle = jsonObject.optString("subTitle");
        price = jsonObject.optInt("price");
        monthlyChapterPrice = jsonObject.optInt("monthlyChapterPrice");
        scrolls = jsonObject.optInt("scrolls");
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

    public int getMonthlyChapterPrice() {
        return monthlyChapterPrice;
    }

    public int getScrolls() {
        return scrolls;
    }
}
