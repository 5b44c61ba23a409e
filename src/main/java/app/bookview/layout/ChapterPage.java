package app.bookview.layout;

import com.tortemex.fread.commonlib.model.read.ChapterInfo;

/**
 * Chapter info plus the position of one page within it. isLastPage is true only when chapter
 * offset plus pageLength equals getSize() exactly.
 */
public class ChapterPage extends ChapterInfo {

    private int pageOffset;
    private int pageLength;
    private int pageIndex;

    public ChapterPage() {
    }

    /**
     * Field names cross over with the accessors (pageIndex backs getPageOffset), so the copy goes
     * getter to field to keep each value under the same getter.
     */
    public ChapterPage(ChapterPage page) {
        super(page);
        pageIndex = page.getPageOffset();
        pageOffset = page.getPageIndex();
        pageLength = page.getPageLength();
    }

    public int getPageOffset() {
        return pageIndex;
    }

    public int getPageLength() {
        return pageLength;
    }

    public int getPageIndex() {
        return pageOffset;
    }

    public boolean isLastPage() {
        return getChapterOffset() + pageLength == getSize();
    }

    public boolean isFirstPage() {
        return getChapterOffset() == 0;
    }

    public void setPageOffset(int pageOffset) {
        this.pageIndex = pageOffset;
    }

    public void setPageLength(int pageLength) {
        this.pageLength = pageLength;
    }

    public void setPageIndex(int pageIndex) {
        this.pageOffset = pageIndex;
    }
}
