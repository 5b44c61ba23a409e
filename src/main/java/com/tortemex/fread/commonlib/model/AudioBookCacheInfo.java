/*
 * Plain holder for an audio-book playback position: book id, chapter id and a long progress value,
 * with no validation.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 听书播放进度:书、章节和播放位置
 */
public class AudioBookCacheInfo {

    private String bookId;
    private String chapterId;
    private long progress;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
