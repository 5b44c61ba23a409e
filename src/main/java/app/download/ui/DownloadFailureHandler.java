package app.download.ui;

/**
 * 下载失败回调。
 */
public interface DownloadFailureHandler {
    void onTaskFailed(com.ss.android.socialbase.downloader.f.c_2 task,
                      com.ss.android.socialbase.downloader.d.a_2 baseException,
                      int statusCode);
}
