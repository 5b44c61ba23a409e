package com.tortemex.fread.bookview.view.bookView.pageView;

import app.bookview.layout.ChapterLayout;

/**
 * Page navigation contract covering current, previous and next layouts, plus locking and
 * auto-flip.
 */
public interface PageController {
    void setLocked(boolean locked);

    void setAutoFlip(boolean autoFlip);

    void loadChapter() throws Exception;

    void reload() throws Exception;

    ChapterLayout getNextLayout();

    ChapterLayout getPrevPage();

    ChapterLayout getCurrentLayout();

    boolean isBookmarked(ChapterLayout layout);
}
