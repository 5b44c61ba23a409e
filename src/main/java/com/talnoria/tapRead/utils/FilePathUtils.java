package com.talnoria.tapRead.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {

    /**
     * Returns the DATA column of the first row only. It returns null when the resolver gives no
     * cursor or no rows, and the finally block closes the cursor on that early return too.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        String result;
        final String selectColumn = MediaStore.Images.Media.DATA;
        final String[] columns = {selectColumn};
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, columns, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndexOrThrow(selectColumn);

            result = cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static String getPath(Context context, Uri uri) {
        return getDocumentPath(context, uri);
    }

    @SuppressLint("NewApi")
    private static String getDocumentPath(Context context, Uri uri) {

        String result = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {

            final String docId = DocumentsContract.getDocumentId(uri);

            if (isExternalStorageDocument(uri)) {
                // A document id such as "primary:DCIM/a.jpg" becomes the external storage
                // directory + "/DCIM/a.jpg". Ids for other volumes, or ids without a colon, leave
                // the result null.
                final String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    result = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isMediaDocument(uri)) {
                // Media ids are read as type:id, for example "image:42". Only "42" is used, and it
                // is always looked up in the Images table, whatever the type part says.
                final String[] split = docId.split(":");
                final String id = split[1];
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = {id};
                result = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {

                // Ids that do not parse as a long are not resolved.
                try {
                    final Uri id = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                    result = queryDataColumn(context, id, null, null);
                } catch (NumberFormatException e) {
                    result = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            result = getDataColumnSimple(context, uri);
        } else if ("file".equals(uri.getScheme())) {
            result = uri.getPath();
        }
        // The prefix is added only when a path was resolved; otherwise null is returned.
        String prefix = "file:///";
        if (result != null) {
            result = prefix + result;
        }
        return result;
    }

    private static String getDataColumnSimple(Context context, Uri uri) {

        return queryDataColumn(context, uri, null, null);
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
