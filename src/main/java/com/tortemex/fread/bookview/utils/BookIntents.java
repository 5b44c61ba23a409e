/*
 * Static helpers that build explicit intents for the book-end screen and the catalog/bookmark
 * screen and start them from the given context.
 */
package com.tortemex.fread.bookview.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookview.view.BookEndActivity;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.commonlib.model.read.BookInfo;

public class BookIntents {

    public static void openBookEnd(Context context, BookInfo bookInfo){
        Intent intent = new Intent(context, BookEndActivity.class);
        // BookEndActivity reads this extra back under the same key with getParcelableExtra.
        intent.putExtra(BookEndActivity.EXTRA_BOOK_INFO, bookInfo);
        context.startActivity(intent);
    }

    public static void openCatalogMark(Context context, Bundle bundle){
        Intent mIntent = new Intent(context, FYCatalogMarkActivity.class);
        mIntent.putExtra("bundle_data_key", bundle);
        // NEW_TASK lets this start from a non-Activity context such as an application context.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }
}
