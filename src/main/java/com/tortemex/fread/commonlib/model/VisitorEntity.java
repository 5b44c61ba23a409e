/*
 * Read-only visitor activation result: session id, visitor account name and password, a sign
 * value, recommended books, channel tabs and three page addresses. Fields are private with only
 * getters, so they are filled by reflection-based parsing. Both lists are returned as stored.
 */
package com.tortemex.fread.commonlib.model;

import java.util.List;

/**
 * 游客激活的返回:会话、游客账号、推荐书、频道和各入口地址
 */
public class VisitorEntity {

    private String sid;
    private String username;
    private String userpwd;
    private String visitorSign;
    private List<RecommendBookInfo> bookList;
    private List<ChannelEntity> channelList;
    private String searchUrl;
    private String freePageUrl;
    private String comicUrl;

    public String getSid() {
        return sid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getVisitorSign() {
        return visitorSign;
    }

    public List<RecommendBookInfo> getBookList() {
        return bookList;
    }

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getFreePageUrl() {
        return freePageUrl;
    }

    public String getComicUrl() {
        return comicUrl;
    }
}
