/*
 * Ties chapter loading to page composition: a ChapterBuffer loads chapter content and a
 * ChapterReader lays it out into pages. openChapter starts the buffer. Only when the buffer
 * reports ready does the reader receive the buffer, page layout and book; it is then opened at the
 * chapter and offset and composed. Navigation and relayout move or recompose the reader first,
 * then hand the current page's chapter back to the buffer as its read position and restart
 * loading. Results and failures reach the caller through ChapterListener.
 */
package com.tortemex.fread.bookview.view.bookView.parser;

import com.melrevia.common.utils.FileUtils;
import com.tortemex.fread.bookview.view.bookView.parser.buffer.BufferListener;
import com.tortemex.fread.bookview.view.bookView.parser.buffer.ChapterBuffer;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ChapterException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayout;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import app.bookview.layout.ChapterLayout;
import reader.ChapterReader;

// 整合书籍解析和排版
public class BookParser {
    private ChapterBuffer buffer = new ChapterBuffer();
    private ChapterReader chapterReader = new ChapterReader();

    public BookParser() {

    }

    /**
     * Passes the chapter of the page now current to the buffer and restarts loading, so it has to
     * run after the reader has moved.
     */
    private void syncBuffer() throws Exception {
        buffer.setReadPosition(chapterReader.getCurrentPage().getChapterInfo());
        buffer.startLoading();
    }

    public void composeNext() throws Exception {
        chapterReader.moveToNext();
        syncBuffer();
    }

    public void composePrevious() throws Exception {
        chapterReader.moveToPrev();
        syncBuffer();
    }

    /**
     * Recomposes the current position with auto-flip off, then resyncs the buffer.
     */
    public void relayout() throws Exception {
        chapterReader.refresh(false);
        syncBuffer();
    }

    public ChapterInfo getCurrentChapter() {
        return chapterReader.getChapterInfo();
    }

    public ChapterLayout getCurrentLayout() {
        return chapterReader.getCurrentPage();
    }

    public ChapterLayout getNextLayout() {
        return chapterReader.getNextPage();
    }

    public ChapterLayout getPreviousLayout() {
        return chapterReader.getPrevPage();
    }

    // 打开一个新书籍和页号
    public void openChapter(
            final PageLayout pageLayout,
            final String bookName,
            final String bookId,
            final int chapterNum,
            final int offset,
            final boolean autoFlip,
            final ChapterListener listener) {
        LogUtils.trace();
        LogUtils.infoWithTag("openBookchapterNum", "chapterNum:" + chapterNum);
        // The anonymous BufferListener forwards id, path and title lookups to the caller's
        // listener; its getChapterName maps to getChapterTitle.
        buffer.open(bookId, chapterNum, offset, autoFlip, new BufferListener() {
            @Override
            public String getChapterId(String bookId, int chapterIndex) {
                LogUtils.info("BookChapterNum getChapterId chapterNum:" + chapterIndex);
                return listener.getChapterId(bookId, chapterIndex);
            }

            @Override
            public String getChapterPath(String bookId, int chapterIndex) {
                LogUtils.trace();
                return listener.getChapterPath(bookId, chapterIndex);
            }

            @Override
            public String getChapterName(String bookId, int chapterIndex) {
                return listener.getChapterTitle(bookId, chapterIndex);
            }

            @Override
            public void onBufferReady() {
                try {
                    LogUtils.debugWithTag("tag===", "finish");
                    // Until this callback runs, the reader has no buffer, page layout or book from
                    // this parser, so getters and navigation depend on it having run.
                    chapterReader.setBuffer(buffer);
                    chapterReader.setPageLayout(pageLayout);
                    chapterReader.setBook(bookId, bookName);
                    chapterReader.prepare();
                    // The chapter id is looked up again from the listener for the requested
                    // chapter number. The reader opens at the given offset before refresh applies
                    // autoFlip.
                    chapterReader.openChapter(listener.getChapterId(bookId, chapterNum), chapterNum, offset);
                    chapterReader.refresh(autoFlip);
                    if (listener != null) {
                        listener.onChapterFinish();
                    }
                } catch (ChapterException e) {
                    LogUtils.debug(e.getMessage());
                    if (listener != null) {
                        listener.onChapterError(e.getMessage());
                    }
                } catch (ComposeException e) {
                    if (listener != null) {
                        listener.onChapterError(e.getMessage());
                    }
                } catch (Exception e) {
                    LogUtils.debug(e.getMessage());
                    if (listener != null) {
                        listener.onChapterError(e.getMessage());
                    }
                }
            }

            @Override
            public void onBufferError(Exception e) {
                LogUtils.trace();
                // Removes the file at the path the listener gives for the requested chapter before
                // reporting the error message.
                FileUtils.deleteFile(listener.getChapterPath(bookId, chapterNum));
                if (listener != null) {
                    listener.onChapterError(e.getMessage());
                }
            }
        });
    }

}
