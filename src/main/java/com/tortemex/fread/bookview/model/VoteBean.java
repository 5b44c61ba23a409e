/*
 * Serializable holder for voting data: the user's remaining recommend and month votes with an
 * instruction URL, and two lists of vote options. The class has no constructor or setter for the
 * top-level fields, so they stay null until filled by other code.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;
import java.util.List;

/**
 * 投票信息：推荐票和月票的可选张数，以及用户剩余票数
 */
public class VoteBean implements Serializable {
    private UserInfoBean userInfo;
    private List<VoteInfoListBean> recommendList;
    private List<VoteInfoListBean> monthList;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<VoteInfoListBean> getRecommendList() {
        return recommendList;
    }

    public List<VoteInfoListBean> getMonthList() {
        return monthList;
    }

    /**
     * The nested classes are Serializable too, because serializing a VoteBean writes them as part
     * of its fields.
     */
    public static class UserInfoBean implements Serializable {
        private int remainRecommendNum;
        private int remainMonthNum;
        private String voteInstructionUrl;

        public int getRemainRecommendNum() {
            return remainRecommendNum;
        }

        public int getRemainMonthNum() {
            return remainMonthNum;
        }

        public String getVoteInstructionUrl() {
            return voteInstructionUrl;
        }
    }

    public static class VoteInfoListBean implements Serializable {
        private String voteId;
        private int voteNum;
        /**
         * The only mutable field; it records which option is selected and starts false.
         */
        private boolean checked;

        public String getVoteId() {
            return voteId;
        }

        public int getVoteNum() {
            return voteNum;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
