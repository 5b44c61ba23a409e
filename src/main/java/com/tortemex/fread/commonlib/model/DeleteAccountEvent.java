package com.tortemex.fread.commonlib.model;

/**
 * 账号已注销
 */
public class DeleteAccountEvent {
}
