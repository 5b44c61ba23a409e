/*
 * Reads a category from a JSON object, where optString gives an empty string for a missing key.
 * check starts false and changes only through setCheck.
 */
package com.talnoria.tapRead.model;

import org.json.JSONObject;

/**
 * 故事分类，check 为界面上的选中状态
 */
public class FYCategoryBean {
    private String id;
    private String name;
    private boolean check;

    public FYCategoryBean(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
