package com.tortemex.fread.bookview.view.bookView.parser.buffer;

/**
 * Interface for callbacks from fill task.
 */
public interface BufferListener {

    /**
     * Get the chapter Id for the given chapter index.
     * @return String containing chapter id
     */
    public String getChapterId(String bookId, int chapterNum);

    /**
     * Get the chapter name for the given chapter index.
     * @return String containing chapter name
     */
    public String getChapterName(String bookId, int chapterNum);

    /**
     * Get the chapter path for the given chapter index.
     * @return String containing chapter file path
     */
    public String getChapterPath(String bookId, int chapterNum);


    /**
     * Buffer has been filled and displayer can start display.
     */
    public void onBufferReady();

    /**
     * Something caused buffer loading to stop.
     * @param error contains chapter/offset where error occurred.
     */
    public void onBufferError(Exception error);
}
