/*
 * Callbacks BookParser uses to resolve chapter ids, paths and titles, and to report success or
 * errors.
 */
package com.tortemex.fread.bookview.view.bookView.parser;

public interface ChapterListener {
    String getChapterId(String bookId, int chapterIndex);

    String getChapterPath(String bookId, int chapterIndex);

    String getChapterTitle(String bookId, int chapterIndex);

    void onChapterFinish();

    void onChapterError(String errorMsg);
}
