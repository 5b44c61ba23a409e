/*
 * Read-only holder for the recharge page: balance, activity description, reminder text and a list
 * of price tiers. Every field is exposed through a getter only.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

/**
 * 充值页数据：余额、活动说明、提示语和充值档位
 */
public class RechargeInfoBean {
    /**
     * Amounts are kept as strings, so they must be parsed before any arithmetic.
     */
    private String balance;
    private String activeDescv;
    private String reminder;
    /**
     * Stays null until populated, so check it before iterating.
     */
    private List<PriceItem> priceList;

    public String getBalance() {
        return balance;
    }

    public String getActiveDescv() {
        return activeDescv;
    }

    public String getReminder() {
        return reminder;
    }

    public List<PriceItem> getPriceList() {
        return priceList;
    }

    /**
     * 一个充值档位：价格（元）、得到的书币与赠送的书券、福利说明
     */
    public static class PriceItem {
        /**
         * All four tier values are strings, so a price of "6" must be parsed before it is compared
         * or summed.
         */
        private String price;
        private String bookCurrency;
        private String bookVoucher;
        private String rechargewelfare;

        public String getPrice() {
            return price;
        }

        public String getBookCurrency() {
            return bookCurrency;
        }

        public String getBookVoucher() {
            return bookVoucher;
        }

        public String getRechargewelfare() {
            return rechargewelfare;
        }
    }
}
