/*
 * Holds a single payment page URL. It has only a getter and is null until populated.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 生成订单的结果：支付页地址
 */
public class GenerateOrderBean {
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
