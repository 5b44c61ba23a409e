/*
 * Read-only bean for the book detail response. Most scalar values, counts and prices included, are
 * kept as strings. Nested objects group the category, latest chapter, author card and vote counts,
 * alongside the comment and recommendation lists. Any of these may be null when the response omits
 * them, since nothing is defaulted here.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * 书籍详情（/api/books/ 的 bookInfo）：书的信息、最新章节、作者、票数、评论和推荐
 */
public class BookIBean {
    private String bookId;
    private String bookName;
    private String author;
    private String imageUrl;
    private String bookType;
    private String status;
    private String desc;
    /**
     * Counts and the per-word price arrive as strings, so callers must parse them before any
     * arithmetic and cope with null or non-numeric text.
     */
    private String fontTotal;
    private String chapterTotal;
    private String perWordPrice;
    private String scrollsCount;
    private String totalCommentCount;
    /**
     * Both dates are kept as raw strings; the class neither parses nor compares them.
     */
    private String freeDate;
    private String currentTime;
    private String copyright;
    private Category category;
    private LastestChapter lastestChapter;
    private SimpleAuthorInfo simpleAuthorInfo;
    private VoteInfo voteInfo;
    /**
     * Lists are returned as stored, so any change a caller makes to them shows through this bean.
     */
    private List<CommetIBean> commetList;
    private List<BookStoreCellBean> recommList;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBookType() {
        return bookType;
    }

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public String getFontTotal() {
        return fontTotal;
    }

    public String getChapterTotal() {
        return chapterTotal;
    }

    public String getPerWordPrice() {
        return perWordPrice;
    }

    public String getScrollsCount() {
        return scrollsCount;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public String getFreeDate() {
        return freeDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getCopyright() {
        return copyright;
    }

    public Category getCategory() {
        return category;
    }

    public LastestChapter getLastestChapter() {
        return lastestChapter;
    }

    public SimpleAuthorInfo getSimpleAuthorInfo() {
        return simpleAuthorInfo;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public List<CommetIBean> getCommetList() {
        return commetList;
    }

    public List<BookStoreCellBean> getRecommList() {
        return recommList;
    }

    /**
     * Only the category name is kept.
     */
    public static class Category {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Title of the latest chapter and its update date, the date as a plain string.
     */
    public static class LastestChapter {
        private String title;
        private String updateDate;

        public String getTitle() {
            return title;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }

    public static class SimpleAuthorInfo {
        private String penName;
        private String representativeWork;
        private String imageUrl;
        private String url;
        /**
         * Boolean exposed through isOriginal(), false when not filled.
         */
        private boolean isOriginal;

        public String getPenName() {
            return penName;
        }

        public String getRepresentativeWork() {
            return representativeWork;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public boolean isOriginal() {
            return isOriginal;
        }
    }

    /**
     * Weekly and monthly vote totals as ints, 0 when absent.
     */
    public static class VoteInfo {
        private int weeksVote;
        private int monthlyVote;

        public int getWeeksVote() {
            return weeksVote;
        }

        public int getMonthlyVote() {
            return monthlyVote;
        }
    }
}
