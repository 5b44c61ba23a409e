/*
 * Receives a failed download task with the downloader's exception and an int status code.
 */
package app.download.ui;

/**
 * 下载失败回调。
 */
public interface DownloadFailureHandler {
    void onTaskFailed(com.ss.android.socialbase.downloader.model.DownloadInfo task,
                      com.ss.android.socialbase.downloader.exception.BaseException baseException,
                      int statusCode);
}
