package com.tortemex.fread.commonlib.model;

/**
 * 会员权益需要刷新
 */
public class VipEquityRefreshEvent {
}
