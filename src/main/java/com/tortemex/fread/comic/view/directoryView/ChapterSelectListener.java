/*
 * Callback that receives the chapter number picked from the directory dialog's list.
 */
package com.tortemex.fread.comic.view.directoryView;

public interface ChapterSelectListener {
    void onChapterSelected(int chapter);
}
