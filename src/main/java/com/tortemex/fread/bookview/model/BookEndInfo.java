/*
 * Parses an end-of-book JSON object into three public lists of small classes with public fields:
 * modules, recommended books and chat books. Each list starts empty and stays empty when its array
 * is missing, so callers can iterate without null checks.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 书末页数据：功能入口角标、推荐书和一本“聊书”
 */
public class BookEndInfo {
    public List<Module> modules = new ArrayList<>();
    public List<RecommendBook> recommendBooks = new ArrayList<>();
    public List<ChatBook> chatBooks = new ArrayList<>();

    public BookEndInfo(JSONObject jsonObject) {
        // The array variable is reused for each section, and the null check sits in the loop
        // condition, so a missing array simply skips its loop.
        JSONArray array = jsonObject.optJSONArray("modules");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each field is read with optString, so a missing field gives a default string rather
            // than an exception.
            JSONObject item = array.optJSONObject(i);
            Module module = new Module();
            module.type = item.optString("type");
            module.badgeUrl = item.optString("badgeUrl");
            modules.add(module);
        }
        array = jsonObject.optJSONArray("recommendBooks");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            RecommendBook book = new RecommendBook();
            book.bookId = item.optString("bookId");
            book.bookName = item.optString("bookName");
            book.bookCoverUrl = item.optString("bookCoverUrl");
            recommendBooks.add(book);
        }
        // Every entry in chatBooks is parsed, not just the first.
        array = jsonObject.optJSONArray("chatBooks");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            ChatBook book = new ChatBook();
            book.bookId = item.optString("bookId");
            book.bookName = item.optString("bookName");
            book.bookCoverUrl = item.optString("bookCoverUrl");
            book.author = item.optString("author");
            book.recommend = item.optString("recommend");
            chatBooks.add(book);
        }
    }

    /**
     * Plain data holders with public fields, filled only by the constructor above.
     */
    public static class Module {
        public String type;
        public String badgeUrl;
    }

    public static class RecommendBook {
        public String bookId;
        public String bookName;
        public String bookCoverUrl;
    }

    public static class ChatBook {
        public String bookId;
        public String bookName;
        public String bookCoverUrl;
        public String author;
        public String recommend;
    }
}
