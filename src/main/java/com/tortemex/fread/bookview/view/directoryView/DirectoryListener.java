/*
 * Callbacks through which the directory dialog and its pages report chapter choices, bookmark
 * choices and deleted bookmarks.
 */
package com.tortemex.fread.bookview.view.directoryView;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

public interface DirectoryListener {
    void onBookmarkSelected(BookMarkInfo bookMarkInfo);

    void onChapterSelected(String bookId, int chapterNum);

    void onBookmarkDeleted(BookMarkInfo bookMarkInfo);
}
