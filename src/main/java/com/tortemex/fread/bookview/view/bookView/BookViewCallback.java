/*
 * Callbacks through which the reader controller reaches its host: saving, checking and removing
 * bookmarks, chapter names and ids, opening chapters, and notices for composition, rendering, page
 * readiness, taps, errors, chapter flips and loading.
 */
package com.tortemex.fread.bookview.view.bookView;

import app.bookview.layout.ChapterLayout;

public interface BookViewCallback {

    /**
     * 保存书签
     */
    void saveBookMark(
            String bookName,
            int chapterNum,
            int chapterSize,
            String position
    );

    String getChapterName(int chapterNum);

    /**
     * BookViewController passes 1 for chapterType and buyType, the chapter offset as chapterSize
     * and the current page offset as price.
     */
    boolean hasBookMarkInRange(
            int chapterNum,
            int chapterType,
            int chapterSize,
            int buyType,
            int price);

    void onChapterComposed(ChapterLayout chapterLayout);

    void removeBookMark(int chapterNum, int chapterType,
                               int chapterSize, int buyType, int price);

    String getBookId();

    String getChapterId(int chapterNumber);

    void openChapterAt(int chapterNumber, boolean translate, boolean isScrollMode);

    void onChapterRendered(ChapterLayout layout);

    void onPageReady();

    /**
     * 页面点击
     */
    void onPageTapped();

    void showError(String errorMessage);

    void onChapterFlipped(int iPageIndex);

    void onLoadingChanged(boolean isLoading);
}
