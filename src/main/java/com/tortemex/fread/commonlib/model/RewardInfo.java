/*
 * Mutable reward-page model. It holds the account and recharge address as Strings, the current
 * chapter id, and two lists: users who gave rewards and selectable reward tiers. Each list element
 * is an inner static class of plain accessors. The lists are stored and returned as given, so they
 * stay null until set.
 */
package com.tortemex.fread.commonlib.model;

import java.util.List;

/**
 * 打赏信息:账户余额、充值地址、最近打赏的用户和可选的打赏档位
 */
public class RewardInfo {

    /**
     * Balance kept as text, not as a number.
     */
    private String account;
    private String rechargeUrl;
    private String currentChapterId;
    private List<FYUserInfo> userInfos;
    private List<FYRewardPay> rewardPays;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    public void setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    public List<FYUserInfo> getUserInfos() {
        return userInfos;
    }

    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show
     * through here.
     */
    public void setUserInfos(List<FYUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public List<FYRewardPay> getRewardPays() {
        return rewardPays;
    }

    public void setRewardPays(List<FYRewardPay> rewardPays) {
        this.rewardPays = rewardPays;
    }

    /** 打赏过的用户 */
    public static class FYUserInfo {

        private String username;
        private String nickname;
        private String avatarUrl;
        /**
         * Amount kept as received text.
         */
        private String rewardMoney;
        private int sex;
        private int isMonthly;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }

        public void setRewardMoney(String rewardMoney) {
            this.rewardMoney = rewardMoney;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public boolean getIsMonthly() {
            // Only 1 means a monthly member. The getter turns the stored int into a boolean, while
            // the setter takes the raw int.
            return isMonthly == 1;
        }

        public void setIsMonthly(int isMonthly) {
            this.isMonthly = isMonthly;
        }
    }

    /** 打赏档位 */
    public static class FYRewardPay {

        /**
         * Identifies the tier; rewardMoney below holds its display amount.
         */
        private String rewardId;
        private String rewardMoney;

        public String getRewardId() {
            return rewardId;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }

        public void setRewardMoney(String rewardMoney) {
            this.rewardMoney = rewardMoney;
        }
    }
}
