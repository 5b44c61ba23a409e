/*
 * Contract for following one download: it takes the downloader's DownloadInfo and reports whether
 * a download is running. It receives progress, completion and start events, and updateState
 * returns a boolean for a download type and local-book flag.
 */
package app.download.ui;

import android.content.Context;

public interface DownloadListener {
    /**
     * 设置下载监听
     */
    void setDownloadListener(com.ss.android.socialbase.downloader.model.DownloadInfo downloadListener);

    /**
     * 判断 当前下载开没开始
     */
    boolean isDownloading();

    /**
     * 下载进度回调
     */
    void onDownloadProgress(int downloadId, int status, String bookId, String name, String fileUri);

    /**
     * 下载完成回调
     */
    void onDownloadFinished(int downloadId, int status, String bookId, int downloadType, long totalBytes);

    /**
     * 更新状态
     */
    boolean updateState(int downloadType, boolean isLocalBook);

    /**
     * 下载开始的处理
     */
    void onDownloadStart(Context context, String fileUri);

}
