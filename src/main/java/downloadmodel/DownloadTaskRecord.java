/*
 * Holder tying a book's download description to the ChapterDownloadTask working on it and the
 * Thread it runs on. It starts, stops and joins nothing, so whoever creates the thread manages it.
 * bind does the same as setTaskInfo. The fields are plain, not volatile, so a record shared
 * between threads needs the callers' own synchronization.
 */
package downloadmodel;

import com.tortemex.fread.bookview.view.download.ChapterDownloadTask;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;

/**
 * A book's download: what to fetch, the task fetching it and the thread it runs on.
 */
public class DownloadTaskRecord {
    private DownloadTaskInfo taskInfo;
    private ChapterDownloadTask downloadTask;
    private Thread thread;

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void bind(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public ChapterDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(ChapterDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }
}
