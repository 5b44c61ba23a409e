/*
 * Immutable event carrying the phone-binding result code as an int.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 绑定手机号的结果,action 1 为绑定成功
 */
public class BindPhoneEvent {

    private final int action;

    public BindPhoneEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
