/*
 * Mutable bean that pairs a carousel list of recommended books with one recommendation line; both
 * parts may be null until set.
 */
package com.tortemex.fread.bookshelf.model;

import java.util.List;

/**
 * 书架顶部推荐：推荐书轮播和一条推荐语
 */
public class HomeRecommendInfo {
    private List<RecommandBook> bookInfoList;
    private RecommendInfo recommendInfo;

    public List<RecommandBook> getBookInfoList() {
        return bookInfoList;
    }

    public void setBookInfoList(List<RecommandBook> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    /**
     * The single recommendation: display text plus a URL, both plain mutable strings with no
     * checks.
     */
    public static class RecommendInfo {
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
