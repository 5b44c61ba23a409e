/*
 * Keeps one process-wide Uri in a static field; reading does not clear it, so callers follow up
 * with clearPendingUri.
 */
package com.tortemex.fread.framework.utils;

import android.net.Uri;

/**
 * 等待打开的外部链接,由首页之后的页面取出并清除
 */
public class PendingUriStore {

    private static Uri pendingUri;

    public static Uri getPendingUri() {
        return pendingUri;
    }

    public static void clearPendingUri() {
        pendingUri = null;
    }
}
