/*
 * FyAnalyticsManager implements this to learn whether a submitted batch succeeded.
 */
package com.tortemex.analytics;

/**
 * 事件提交的结果
 */
interface OnNetResponseListener {
    void onPushSuccess();

    void onPushFailed();
}
