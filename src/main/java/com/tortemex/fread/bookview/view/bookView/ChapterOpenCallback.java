/*
 * One callback that receives the opened chapter's name as a string.
 */
package com.tortemex.fread.bookview.view.bookView;

/**
 * 章节打开完成回调，带回章节名
 */
public interface ChapterOpenCallback {
    void onChapterTitle(String chapterName);
}
