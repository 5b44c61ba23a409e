package task;

/**
 * A download or batch-buy request for one book, starting at chapterNum. Callers give the chapter
 * as chapterNum or chapterIndex and the entry as source or downloadType; each pair is one value.
 */
public class ChapterInfo2 {
    private String bookId;
    private String bookName;
    private String bookType;
    private int chapterNum;
    private int enterType;
    private int buyMode;
    private int downloadMode;
    private int status;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterNum = chapterIndex;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setSource(int source) {
        this.enterType = source;
    }

    public void setDownloadType(int downloadType) {
        this.enterType = downloadType;
    }

    public void setBuyMode(int buyMode) {
        this.buyMode = buyMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public int getStatus() {
        return status;
    }
}
