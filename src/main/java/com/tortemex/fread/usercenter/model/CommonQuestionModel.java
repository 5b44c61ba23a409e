/*
 * Parses a JSON array of question and answer objects into a list of two-element string arrays.
 */
package com.tortemex.fread.usercenter.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题：每项一问一答
 */
public class CommonQuestionModel {
    private final List<String[]> questions = new ArrayList<>();

    public CommonQuestionModel(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped; optString turns a missing field into an
            // empty string.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                questions.add(new String[]{item.optString("question"), item.optString("answer")});
            }
        }
    }

    /** 每项为 {问题, 回答} */
    public List<String[]> getQuestions() {
        // Returns the internal list itself, so changes made through it affect this model.
        return questions;
    }
}
