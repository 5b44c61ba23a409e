package com.tortemex.fread.commonlib.model.read;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画章节:在书籍信息之外带本章的图片地址
 */
public class ComicInfo extends BookInfo {

    private List<String> chapterUrlList = new ArrayList<>();

    public ComicInfo() {
    }

    public ComicInfo(JSONObject json) {
        super(json);
        JSONArray urls = json.optJSONArray("chapterUrlList");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                chapterUrlList.add(urls.optString(i));
            }
        }
    }

    public List<String> getChapterUrlList() {
        return chapterUrlList;
    }
}
