/*
 * Holds a recommended book list. Each entry carries an id, title, author, cover image URL and a
 * scheme string, all read-only.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

/**
 * 会员页“为你推荐”书单
 */
public class RecommendBean {
    /**
     * Stays null until populated, so callers check it before iterating.
     */
    private List<RecommendListBean> recommendList;

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public static class RecommendListBean {
        private String bookId;
        private String title;
        private String author;
        private String coverImage;
        /**
         * scheme is kept as an opaque string; nothing in this class parses it.
         */
        private String scheme;

        public String getBookId() {
            return bookId;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
