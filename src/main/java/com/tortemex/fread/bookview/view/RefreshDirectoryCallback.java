/*
 * Middle step of the update chain started by checkBookShelf: when update info has loaded, it
 * applies it to the activity's current bookInfo and passes itself on to DirectoryRefreshCallback.
 */
package com.tortemex.fread.bookview.view;

import com.tortemex.fread.framework.utils.BookUpdateHelper;

class RefreshDirectoryCallback implements BookUpdateHelper.UpdateLoadCallback {
    final BookViewActivity activity;
    final BookUpdateHelper helper;
    final String bookId;

    RefreshDirectoryCallback(BookViewActivity activity, BookUpdateHelper helper, String bookId) {
        this.activity = activity;
        this.helper = helper;
        this.bookId = bookId;
    }

    @Override
    public void onLoaded() {
        helper.applyUpdate(activity.bookInfo, 0, new DirectoryRefreshCallback(this));
    }
}
