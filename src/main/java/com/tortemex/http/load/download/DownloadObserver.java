package com.tortemex.http.load.download;

import android.os.Handler;

import com.melrevia.common.utils.FileUtils;
import com.tortemex.http.model.Download;
import com.tortemex.http.model.State;

import httputils.DownloadDao;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 一个下载任务的订阅者：记录结束或出错的状态，并经主线程 handler 把进度交给下载的回调
 */
public class DownloadObserver<T> implements Observer<Object> {
    private Download download;
    private final Handler handler;
    private Disposable disposable;

    public DownloadObserver(Download download, Handler handler) {
        this.download = download;
        this.handler = handler;
    }

    public void updateDownload(Download download) {
        this.download = download;
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Object result) {
        download.setState(State.FINISH);
        DownloadDao.getInstance().update(download);
        notifyProgress();
    }

    @Override
    public void onError(Throwable e) {
        download.setState(State.ERROR);
        DownloadDao.getInstance().update(download);
        notifyProgress();
    }

    @Override
    public void onComplete() {
    }

    /**
     * 由 DownloadProgressListener 在读取正文时调用
     */
    void onProgress() {
        notifyProgress();
    }

    private void notifyProgress() {
        final Download current = download;
        final Download.Callback callback = current.getCallback();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(current.getState(), current.getCurrentSize(), current.getTotalSize(),
                            FileUtils.getPercent(current.getCurrentSize(), current.getTotalSize()));
                }
            });
        }
    }
}
