/*
 * Built once, when the class initialises, from whatever getApiHost returns at that moment.
 */
package com.tortemex.analytics;

import com.tortemex.fread.commonlib.external.AppConstants;

/**
 * 统计事件的提交地址（应用的服务器）
 */
class FyConstant {
    static final String COLLECT_URL = AppConstants.getApiHost() + "/api/event/collect";
}
