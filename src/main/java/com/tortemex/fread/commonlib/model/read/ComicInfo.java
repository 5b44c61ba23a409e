/*
 * Extends the book record for comics by splitting chapterUrl, a JSON array of image addresses,
 * into a list of strings. The JSON constructor fills the parent fields first, so chapterUrl is
 * already set when it is split.
 */
package com.tortemex.fread.commonlib.model.read;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画章节:chapterUrl 是本章图片地址的 JSON 数组(本地章节表里也按此文本保存)
 */
public class ComicInfo extends BookInfo {

    /**
     * Starts empty, so getChapterUrlList is non-null even for instances built with the empty
     * constructor.
     */
    private List<String> chapterUrlList = new ArrayList<>();

    public ComicInfo() {
    }

    public ComicInfo(JSONObject json) {
        super(json);
        setChapterUrlList(getChapterUrl());
    }

    public List<String> getChapterUrlList() {
        return chapterUrlList;
    }

    /**
     * Replaces the list on every call and never appends; ["a.jpg","b.jpg"] gives two entries. Null
     * or text that is not an array leaves the list empty and only prints the stack trace.
     */
    public void setChapterUrlList(String chapterUrl) {
        chapterUrlList = new ArrayList<>();
        try {
            JSONArray urls = new JSONArray(chapterUrl);
            for (int i = 0; i < urls.length(); i++) {
                chapterUrlList.add(urls.optString(i));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
