/*
 * Holds all the data for the membership page: the user's state, the plans for sale, privilege
 * tiles, new books, descriptive texts and three links. Nested beans hold the list items. Most
 * fields have only getters; setters exist only for upperPriceDesc and for each PayListBean field.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

/**
 * 会员权益页数据：用户会员状态、套餐、特权、新书与各说明链接
 */
public class VipEquityBean {
    /**
     * userInfo and the three lists stay null until populated, so check them before use.
     */
    private UserInfoBean userInfo;
    private List<PayListBean> payList;
    private List<PrivilegeListBean> privilegeList;
    private List<NewBooksBean> newBooks;
    /**
     * The three description fields are plain display texts; nothing here formats or checks them.
     */
    private String upperPriceDesc;
    private String consecutiveMonthlyDes;
    private String monthlyPrivilege;
    /**
     * These three link fields hold URL strings used as they are; none is validated here.
     */
    private String argumentUrl;
    private String serviceClauseUrl;
    private String cancelConsecutiveUrl;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    public List<PrivilegeListBean> getPrivilegeList() {
        return privilegeList;
    }

    public List<NewBooksBean> getNewBooks() {
        return newBooks;
    }

    public String getUpperPriceDesc() {
        return upperPriceDesc;
    }

    public void setUpperPriceDesc(String upperPriceDesc) {
        this.upperPriceDesc = upperPriceDesc;
    }

    public String getConsecutiveMonthlyDes() {
        return consecutiveMonthlyDes;
    }

    public String getMonthlyPrivilege() {
        return monthlyPrivilege;
    }

    public String getArgumentUrl() {
        return argumentUrl;
    }

    public String getServiceClauseUrl() {
        return serviceClauseUrl;
    }

    public String getCancelConsecutiveUrl() {
        return cancelConsecutiveUrl;
    }

    /**
     * Holds the user's membership state. isMonthly and isConsecutiveMonthly are separate flags,
     * and exprirationTime is a raw string with no format fixed here.
     */
    public static class UserInfoBean {
        private String nickName;
        private String avatarUrl;
        /**
         * sex is a plain int code with no mapping in this class.
         */
        private int sex;
        private boolean isMonthly;
        private boolean isConsecutiveMonthly;
        private String exprirationTime;

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getSex() {
            return sex;
        }

        public boolean getIsMonthly() {
            return isMonthly;
        }

        public boolean getIsConsecutiveMonthly() {
            return isConsecutiveMonthly;
        }

        public String getExprirationTime() {
            return exprirationTime;
        }
    }

    /**
     * 一个会员套餐；aliPay、wechatPay、isContinuously 为 1 表示支持支付宝、微信、连续包月
     */
    public static class PayListBean {
        private String payId;
        private String title;
        private String subTitle;
        /**
         * price can carry a fraction, such as 19.9, while priceOrigin holds whole numbers only,
         * such as 30, so format the two separately.
         */
        private double price;
        private int priceOrigin;
        private int monthNumber;
        /**
         * These int flags hold the raw value; their getters turn exactly 1 into true and any other
         * value into false.
         */
        private int aliPay;
        private int wechatPay;
        private int isContinuously;

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getPriceOrigin() {
            return priceOrigin;
        }

        public void setPriceOrigin(int priceOrigin) {
            this.priceOrigin = priceOrigin;
        }

        public int getMonthNumber() {
            return monthNumber;
        }

        public void setMonthNumber(int monthNumber) {
            this.monthNumber = monthNumber;
        }

        /**
         * Only 1 gives true: 0, 2 or -1 all give false.
         */
        public boolean getAliPay() {
            return aliPay == 1;
        }

        /**
         * Takes the raw int, so setAliPay(2) is stored as given and read back as false.
         */
        public void setAliPay(int aliPay) {
            this.aliPay = aliPay;
        }

        public boolean getWechatPay() {
            return wechatPay == 1;
        }

        public void setWechatPay(int wechatPay) {
            this.wechatPay = wechatPay;
        }

        /**
         * Uses the same rule, so a plan with isContinuously 1 reports true and 0 reports false.
         */
        public boolean getIsContinuously() {
            return isContinuously == 1;
        }

        public void setIsContinuously(int isContinuously) {
            this.isContinuously = isContinuously;
        }
    }

    /**
     * Holds one privilege tile: a title and an image URL, both read-only.
     */
    public static class PrivilegeListBean {
        private String title;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Holds one new-book entry: an id, a title and a cover image URL, all read-only.
     */
    public static class NewBooksBean {
        private String bookId;
        private String title;
        private String imageUrl;

        public String getBookId() {
            return bookId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
