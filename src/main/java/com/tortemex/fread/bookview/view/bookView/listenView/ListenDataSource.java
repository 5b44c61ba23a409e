/*
 * Supplies the listen view with current and upcoming chapter layouts, answers bookmark queries,
 * and receives pause notices, speaking-state changes and chapter-load requests.
 */
package com.tortemex.fread.bookview.view.bookView.listenView;

import app.bookview.layout.ChapterLayout;

public interface ListenDataSource {
    ChapterLayout getNextChapter() throws Exception;

    ChapterLayout peekNextChapter();

    ChapterLayout getCurrentChapter();

    void setSpeaking(boolean speaking);

    boolean isBookmarked(ChapterLayout chapter);

    void onListenPaused();

    void loadChapter(int num);
}
