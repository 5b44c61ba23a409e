/*
 * Two callbacks: a position progress update and a per-chapter download state change.
 */
package viewcallback;

/**
 * 章节下载的进度与状态变化
 */
public interface DownloadStateView {
    void onProgressChanged(int pos);

    void onDownloadChanged(String bookId, String chapterId, String chapterName, int downloadState, int downloadType);
}
