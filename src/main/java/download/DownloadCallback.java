/*
 * Reports a download's book, count and chapter range, then its completion.
 */
package download;

/**
 * 目录界面的下载回调：下载信息（书、下载章数和起止章节）与下载完成
 */
public interface DownloadCallback {
    void onDownloadInfo(String bookId, String bookName, String downloadNum, int downloadStart, int downloadEnd);

    void onComplete();
}
