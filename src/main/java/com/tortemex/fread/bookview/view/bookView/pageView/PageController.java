package com.tortemex.fread.bookview.view.bookView.pageView;

import app.bookview.layout.ChapterLayout;

/**
 * Page navigation contract covering current, previous and next layouts, plus opening the
 * adjacent chapter and auto-flip.
 */
public interface PageController {
    void openAdjacentChapter(boolean next);

    void setAutoFlip(boolean autoFlip);

    void composeNext() throws Exception;

    void composePrevious() throws Exception;

    ChapterLayout getNextLayout();

    ChapterLayout getPrevPage();

    ChapterLayout getCurrentLayout();

    boolean isBookmarked(ChapterLayout layout);
}
