/*
 * Holds the user's vote data: remaining votes, an instruction link and a list of vote records,
 * each with a book name, count and time.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

/**
 * 我的投票记录：剩余票数、投票说明链接和每条投票
 */
public class VoteListsBean {
    private UserInfoBean userInfo;
    private List<VoteInfoListBean> voteInfoList;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<VoteInfoListBean> getVoteInfoList() {
        return voteInfoList;
    }

    public static class UserInfoBean {
        /**
         * remainVoteNum defaults to 0 until populated.
         */
        private int remainVoteNum;
        private String voteInstructionUrl;

        public int getRemainVoteNum() {
            return remainVoteNum;
        }

        public String getVoteInstructionUrl() {
            return voteInstructionUrl;
        }
    }

    public static class VoteInfoListBean {
        /** 列表中的选中状态，只在本地使用 */
        public boolean isChecked;
        /**
         * isChecked starts as false on every new record and has no accessors, so it is read and
         * written directly.
         */
        private String bookName;
        private int voteCount;
        /**
         * voteTime is a raw string; nothing here parses it as a date.
         */
        private String voteTime;

        public String getBookName() {
            return bookName;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public String getVoteTime() {
            return voteTime;
        }
    }
}
