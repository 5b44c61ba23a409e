package app.download.ui;

import android.content.Context;

/**
 * 下载事件出口。
 */
public interface DownloadEventSink {
    /**
     * 返回 channel。
     */
    String getChannel();

    /**
     * 初始化
     */
    void init(Context appContext, String baiduSource);

    /**
     * 设置下载监听
     */
    void setDownloadListener(com.ss.android.socialbase.downloader.model.DownloadInfo downloadListener);

    /**
     * 判断是否需要 设置监听
     */
    boolean tryEnable(boolean isLocalBook);

    /**
     * 上报下载事件（更新）
     */
    void onTaskUpdate(int bookId, String typeId, int downloadType, long downloadPath);

    /**
     * 上报下载事件（错误）
     */
    void onTaskError(int bookId, String typeId, String downloadType, String downloadPath);
}
