/*
 * Extends ChapterInfo with a page's offset, length and index; the copy constructor copies the
 * inherited fields through super(page) and then these three.
 */
package app.bookview.layout;

import com.tortemex.fread.commonlib.model.read.ChapterInfo;

public class ChapterPage extends ChapterInfo {

    private int pageOffset;
    private int pageLength;
    private int pageIndex;

    public ChapterPage() {
    }

    public ChapterPage(ChapterPage page) {
        super(page);
        pageOffset = page.getPageOffset();
        pageIndex = page.getPageIndex();
        pageLength = page.getPageLength();
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getPageLength() {
        return pageLength;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Matches only exactly: chapter offset 1800 with page length 200 and size 2000 is the last
     * page, but a sum of 2050 is not.
     */
    public boolean isLastPage() {
        return getChapterOffset() + pageLength == getSize();
    }

    public boolean isFirstPage() {
        return getChapterOffset() == 0;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageLength(int pageLength) {
        this.pageLength = pageLength;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
