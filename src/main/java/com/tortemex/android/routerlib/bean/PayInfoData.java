/*
 * Response wrapper with a single nested order. getPayInfo returns null unless the field was
 * filled, so callers check it before reading the order string.
 */
package com.tortemex.android.routerlib.bean;

/**
 * 支付宝下单接口的返回,订单在 payInfo 中
 */
public class PayInfoData {

    private PayInfoNew payInfo;

    public PayInfoNew getPayInfo() {
        return payInfo;
    }

    /** 支付宝订单:签好的订单串、商户订单号和结果查询地址 */
    public static class PayInfoNew {

        /**
         * The order string is handed on as-is and is neither parsed nor checked here. All three
         * fields can also be overwritten through the setters.
         */
        private String orderInfo;
        private String out_trade_no;
        private String requestUrl;

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }
    }
}
