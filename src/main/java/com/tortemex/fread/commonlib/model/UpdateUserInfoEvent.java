package com.tortemex.fread.commonlib.model;

/**
 * 用户信息已更新
 */
public class UpdateUserInfoEvent {
}
