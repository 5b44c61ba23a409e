/*
 * Placement settings for a reward video, which can be made only through Builder because the
 * constructor is private. The object has getters only, so once built its values do not change; the
 * Toutiao unit copies them into its own SDK ad slot.
 */
package com.dordevel.ffadsdk.AdViews.RewardVideo;

/**
 * 激励视频广告位配置
 */
public class RewardVideoSlot {



    private String userId;
    private int rewardAmount;
    private String rewardName;

    private boolean autoPlay;
    private int orientation = 2;


    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    private int width;
    private int height;

    public String getUserId() {
        return userId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    private String extra;

    public String getExtra() {
        return extra;
    }


    public boolean isAutoPlay() {
        return autoPlay;
    }

    private RewardVideoSlot() {

    }

    /**
     * 广告位Builder
     */
    public static class Builder {

        private String userId;
        private int rewardAmount;
        private String rewardName;

        private int width;
        private int height;

        private boolean autoPlay;
        private int orientation;
        /**
         * 扩展参数
         */
        private String extra;


        /**
         * Copies each Builder field into a new slot, so every build() gives an independent object.
         * Values never set arrive as Java defaults: 0 for the numbers, null for the strings and
         * false for autoPlay.
         */
        public RewardVideoSlot build() {
            RewardVideoSlot adSlot = new RewardVideoSlot();
            adSlot.autoPlay = autoPlay;
            adSlot.userId = userId;
            adSlot.orientation = orientation;
            adSlot.rewardAmount = rewardAmount;
            adSlot.rewardName = rewardName;

            adSlot.height = height;
            adSlot.width = width;

            adSlot.extra = extra;

            return adSlot;
        }

        /**
         * Width and height are set together; the Toutiao unit passes them on as the accepted image
         * size.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * 设置用户ID
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 设置横竖屏
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * 设置奖励发放数量
         */
        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        /**
         * 设置奖励名称
         */
        public Builder setRewardName(String rewardName) {
            // A null or empty name is replaced by a fixed default in the Toutiao unit.
            this.rewardName = rewardName;
            return this;
        }


        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        /**
         * 扩展参数
         */
        public Builder setExtra(String extra) {
            // The Toutiao unit passes this string to its SDK as media extra.
            this.extra = extra;
            return this;
        }

    }
}
