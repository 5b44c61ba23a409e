/*
 * Read-only holder; getExtended returns null when the paging block is absent.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * 专辑详情：书籍信息和目录分页参数
 */
public class BookDetailBean {
    private BookIBean bookInfo;
    private PageBean extended;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public PageBean getExtended() {
        return extended;
    }

    /**
     * partPageSize defaults to 0 when absent, so a caller must not treat 0 as a usable page size.
     */
    public static class PageBean {
        private int partPageSize;

        public int getPartPageSize() {
            return partPageSize;
        }
    }
}
