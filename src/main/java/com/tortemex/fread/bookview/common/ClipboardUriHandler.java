/*
 * Handles deep links whose authority is clipboardRead. It reads the book id, name, cover and
 * chapter from the query and returns false when any of the three strings is missing. Otherwise it
 * shows a ClipboardRouterDialog whose click listener opens the book at that chapter, and returns
 * true.
 */
package com.tortemex.fread.bookview.common;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.fread.bookview.view.dialog.ClipboardRouterDialog;

import deeplink.UriHandler;

public class ClipboardUriHandler implements UriHandler {
    private static final String clipboardAuthority = "clipboardRead";

    @Override
    public boolean handle(@NonNull final Activity activity, @NonNull Uri uri) {
        // The authority match is exact and case-sensitive.
        if (!clipboardAuthority.equals(uri.getAuthority())) {
            return false;
        }
        String bookId = "";
        String bookName = "";
        String bookCover = "";
        int chapterNum = 0;
        // Parameters may come in any order, and getQueryParameter returns the first value of a
        // repeated name.
        for (String paramName : uri.getQueryParameterNames()) {
            if ("bookId".equals(paramName)) {
                bookId = uri.getQueryParameter(paramName);
            }
            if ("chapterNum".equals(paramName)) {
                try {
                    // A missing or unparsable value, such as chapterNum=abc, leaves the chapter at
                    // 0.
                    chapterNum = Integer.parseInt(uri.getQueryParameter(paramName));
                } catch (NumberFormatException e) {

                }
            }
            if ("bookName".equals(paramName)) {
                bookName = uri.getQueryParameter(paramName);
            }
            if ("bookCover".equals(paramName)) {
                bookCover = uri.getQueryParameter(paramName);
            }
        }
        // isEmpty also rejects null, so an empty value such as bookName= fails too.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName)
                || TextUtils.isEmpty(bookCover)) {
            return false;
        }
        // The loop reassigns the locals, so the anonymous listener needs final copies.
        final String targetBookId = bookId;
        final int targetChapter = chapterNum;
        new ClipboardRouterDialog(activity, bookName, bookCover, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStorage.openBookAtChapter(activity, targetBookId, targetChapter);
            }
        });
        return true;
    }
}
