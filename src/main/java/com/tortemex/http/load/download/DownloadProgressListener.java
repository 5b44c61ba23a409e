package com.tortemex.http.load.download;

/**
 * 下载正文的读取进度，转给对应的 DownloadObserver
 */
public class DownloadProgressListener {
    private final DownloadObserver<?> observer;

    public DownloadProgressListener(DownloadObserver<?> observer) {
        this.observer = observer;
    }

    public void update() {
        observer.onProgress();
    }
}
