/*
 * Mutable event describing one book's download: the current chapter's id and name, a message, a
 * progress number and two state ints. Several accessors share a field: getType and getDownloadType
 * both read downloadState, and setDownloadState and setEventType both write it. getChapter returns
 * the chapter id, not its name.
 */
package event;

/**
 * Progress of a book's chapter download, posted on the EventBus. downloadState is 0 while
 * downloading, 1 when done and -1 on failure; state is State.FINISH once every chapter is in.
 */
public class DownloadProgressEvent {
    private String bookId;
    private String chapterId;
    private String chapterName;
    private String message;
    /**
     * Public as well as behind getProgress and setProgress; writing the field or calling the
     * setter has the same effect.
     */
    public int progress;
    private int state;
    /**
     * Defaults to 0, so an event whose state was never set reads as still downloading.
     */
    private int downloadState;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns chapterId; the name comes from getChapterName.
     */
    public String getChapter() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reads the same field as getDownloadType.
     */
    public int getType() {
        return downloadState;
    }

    public int getDownloadType() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Writes the same field as setDownloadState; whichever runs last wins.
     */
    public void setEventType(int eventType) {
        this.downloadState = eventType;
    }
}
