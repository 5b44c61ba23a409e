/*
 * Static string checks plus the lookup for the serial-status label.
 */
package com.tortemex.audiobooklib.utils;

import android.content.Context;

import com.tortemex.audiobooklib.R;

/**
 * 字符串判空和连载状态文字
 */
public class StringHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    // null、空串或全是空白都算空
    public static boolean isBlank(String text) {
        // Whitespace-only text such as "  " counts as blank here, though isEmpty reports it as not
        // empty.
        return text == null || text.trim().length() == 0;
    }

    // isSerial 为 "1" 或 "true" 时是连载中，否则已完结
    public static String getStatusText(Context context, String isSerial) {
        // null fails both checks, so a missing status shows as finished; "TRUE" counts as
        // serializing, while "2" does not.
        boolean serial = "1".equals(isSerial) || "true".equalsIgnoreCase(isSerial);
        return context.getString(serial ? R.string.fy_book_status_serializing : R.string.fy_book_status_finish);
    }
}
