/*
 * Keeps the raw int flag and exposes it as a boolean.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 是否首充:接口返回 isFirstRecharge 为 1 表示尚未充值过
 */
public class IsFirstRechargeBean {

    private int isFirstRecharge;

    public boolean getIsFirstRecharge() {
        // Only 1 is true; 0, 2 or any other value reads as false.
        return isFirstRecharge == 1;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }
}
