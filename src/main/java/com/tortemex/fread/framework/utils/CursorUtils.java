/*
 * Closes a cursor only when it is non-null and still open, so calling it twice or with null does
 * nothing.
 */
package com.tortemex.fread.framework.utils;

import android.database.Cursor;

/**
 * 游标工具
 */
public class CursorUtils {

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
