/*
 * Runs resumable HTTP downloads through one shared manager and tracks each Download by its server
 * URL. The tasks map holds the DownloadObserver of every registered request. The downloads set
 * holds every Download that already has its own ApiService. enqueue, startDownload and
 * startDownloadWithListener share one flow: forward to an observer already registered for the URL,
 * skip a complete download, reset the offset when the local file is gone, register a new observer,
 * build or reuse the service, then request from the current offset and write the body to the local
 * file. stopDownload, stopAll and remove cancel observers and persist PAUSE through DownloadDao,
 * and remove also deletes the record.
 */
package com.tortemex.http;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.load.download.DownloadObserver;
import com.tortemex.http.load.download.DownloadProgressListener;
import com.tortemex.http.model.Download;
import com.tortemex.http.model.State;
import com.tortemex.http.retrofit.RetrofitManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;
import api.ApiService;
import io.reactivex.functions.Function;
import httputils.DownloadDao;
import httputils.DownloadWriter;
import com.melrevia.common.utils.FileUtils;
import threading.ThreadUtils;
import httputils.UrlUtils;

public class DownloadManager {

    private long lastTime = 0;
    // 保存所有的下载
    private volatile Set<Download> downloads = new HashSet<>();
    // 用于下载回调
    private HashMap<String, DownloadObserver> tasks = new HashMap<>();
    // 主线程Handler
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called by startDownloadWithListener inside the map step, after the response arrives and
     * before the state is set to LOADING.
     */
    public static interface PrepareListener{
        public void onPrepare();
    }

    /**
     * queryList
     *
     * @param clazz 值的class
     * @return 返回model
     */
    public <T> List<T> queryList(Class<T> clazz){
        // A null result from the DAO becomes an empty list, so callers never receive null.
        ArrayList<T> downloadList = DownloadDao.getInstance().queryAll(clazz);
        return downloadList != null ? downloadList : new ArrayList<>();
    }

    public List<Download> getDownloads() {
        // Builds a new list on each call, so callers can change it without touching the downloads
        // set; its order follows HashSet iteration and is not defined.
        List<Download> list = new ArrayList<>();
        for (Iterator<Download> iterator = downloads.iterator(); iterator
                .hasNext();) {
            Download download = iterator.next();
            list.add(download);
        }
        return list;
    }

    private static volatile DownloadManager instance = null;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {

        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check inside it stops two threads that both passed the first check from each creating
        // one; volatile makes a reader outside the lock see a fully built object.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除下载任务及数据库记录
     *
     * @param download 类
     * @param isDeleteFile 是否删除本地文件
     */
    public void remove(Download download, boolean isDeleteFile) {
        if (download == null) {
            return;
        }
        // 其他情况下，需要停止了加载，删除本地任务
        if (download.getState() != State.FINISH) {
            // A finished download is not stopped, so its state stays FINISH; for any other state,
            // stopDownload cancels the observer, sets PAUSE and updates the database row just
            // before it is deleted below.
            stopDownload(download);
        }
        // Deleting the local file is optional; the map entry, the set entry and the database
        // record are removed either way, in that order.
        if (isDeleteFile) {
            FileUtils.deleteFile(download.getLocalUrl());
        }
        //移除回调
        tasks.remove(download.getServerUrl());
        // 删除任务列表
        downloads.remove(download);
        //删除数据库
        DownloadDao.getInstance().delete(download);
    }

    /**
     * 加入排队队列
     *
     * @param download 下载类
     */
    public void enqueue(final Download download) {
        if (download == null) {
            return;
        }
        // An observer already registered for this URL receives the new Download and the method
        // returns, so repeated calls never start a second request for one URL.
        if (tasks.get(download.getServerUrl()) != null) {
            tasks.get(download.getServerUrl()).updateDownload(download);
            return;
        }
        // Counts as complete only when the total is non-zero: current 500 of total 500 returns
        // here, while 0 of 0 goes on to download.
        if (download.getCurrentSize() == download.getTotalSize() && download.getTotalSize() != 0) {
            return;
        }
        LogUtils.e("FYHttp startDownload:" + download.getServerUrl());
        // Without the local file there is nothing to resume onto, so a positive current size is
        // reset to 0 and the request starts from the first byte.
        if (!FileUtils.exists(download.getLocalUrl())) {
            if (download.getCurrentSize() > 0) {
                download.setCurrentSize(0);
            }
        }
        // 构造回调并注册
        DownloadObserver<Download> observer = new DownloadObserver<>(download, handler);
        // Registered before the request is built, so a call that arrives during setup finds the
        // entry and returns early instead of requesting again.
        tasks.put(download.getServerUrl(), observer);
        // The chosen service then sends the Range value bytes=N-, where N is the current size; for
        // example, a current size of 2048 gives bytes=2048-, which asks for everything from byte
        // 2048 to the end.
        ApiService api;
        if (downloads.contains(download)) {
            api = download.getApi();
        } else {
            // A new Download gets its own client, built around a progress listener for this
            // observer, and a service based on the base URL taken from its server URL; both are
            // kept for reuse on later calls.
            DownloadProgressListener downloadProgressListener = new DownloadProgressListener(observer);
            OkHttpClient okHttpClient = RetrofitManager.getInstance().createClient(downloadProgressListener);
            api = RetrofitManager.getInstance().createRetrofit(UrlUtils.getBaseUrl(download.getServerUrl()), okHttpClient).create(ApiService.class);
            download.setApi(api);
            downloads.add(download);
        }
        // 下载
        api.download("bytes=" + download.getCurrentSize() + "-", download.getServerUrl())
                // 订阅事件发生在子线程
                .subscribeOn(Schedulers.io())
                // 在子线程写入文件
                .map(new Function<ResponseBody, Object>() {
                    @Override
                    public Object apply(@NonNull ResponseBody responseBody) throws Exception {
                        // Because of subscribeOn(Schedulers.io()) this runs on an IO thread.
                        // LOADING is written to the database before the body is written to the
                        // file, and the Download is then emitted to the observer on the main
                        // thread.
                        download.setState(State.LOADING);
                        DownloadDao.getInstance().update(download);
                        DownloadWriter.getInstance().write(responseBody, new File(download.getLocalUrl()), download);
                        return download;
                    }
                })
                // 观察者在UI线程才能更新UI
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer); // 触发请求
    }

    /**
     * Unlike enqueue, no schedulers are set, so threading depends on the ApiService observable.
     * Returns true when already complete, already running or when the request is issued, and false
     * for null or a setup exception.
     */
    public boolean startDownload(final Download download) {
        if (download == null) {
            return false;
        }

        try {
            // Execution stops here as it does in enqueue: the running request keeps this entry
            // and no second request is issued.
            if (tasks.get(download.getServerUrl()) != null) {
                tasks.get(download.getServerUrl()).updateDownload(download);
                return true;
            }
            if (download.getCurrentSize() == download.getTotalSize() &&
                    download.getTotalSize() != 0) {
                return true;
            }
            LogUtils.e("FYHttp startDownload:" + download.getServerUrl());
            //先判断下载文件是否存在
            if (!FileUtils.exists(download.getLocalUrl())) {
                //已经下载的长度大于0，但是本地没有文件，设置为0
                if (download.getCurrentSize() > 0) {
                    download.setCurrentSize(0);
                }
            }

            // 构造回调并注册
            DownloadObserver<Download> observer = new DownloadObserver<>(download, handler);
            tasks.put(download.getServerUrl(), observer);
            ApiService api;
            if (downloads.contains(download)) {
                api = download.getApi();
            } else {
                DownloadProgressListener downloadProgressListener = new DownloadProgressListener(observer);
                OkHttpClient okHttpClient = RetrofitManager.getInstance().createClient(downloadProgressListener);
                api = RetrofitManager.getInstance().createRetrofit(UrlUtils.getBaseUrl(download.getServerUrl()), okHttpClient).create(ApiService.class);
                download.setApi(api);
                downloads.add(download);
            }
            // 下载
            api.download("bytes=" + download.getCurrentSize() + "-", download.getServerUrl()).map(new Function<ResponseBody, Object>() {
                @Override
                public Object apply(@NonNull ResponseBody responseBody) throws Exception {
                    try {
                        if (ThreadUtils.isMainThread()) {
                            LogUtils.debug("\u89e3\u6790\u5728\u4e3b\u7ebf\u7a0b");
                        } else {
                            LogUtils.debug("\u89e3\u6790\u5728\u5b50\u7ebf\u7a0b");
                        }
                        download.setState(State.LOADING);
                        DownloadDao.getInstance().update(download);
                        DownloadWriter.getInstance().write(responseBody, new File(download.getLocalUrl()), download);
                    } catch (Exception e) {
                        // A write failure is logged and rethrown, so the observer receives an
                        // error rather than the Download through onNext.
                        LogUtils.debug(e.toString());
                        throw e;
                    }
                    return download;
                }
            }).subscribe(observer);
            LogUtils.trace();
            // true here means only that the request was subscribed; the outcome of the download
            // arrives later through the observer.
            return true;
        } catch (Exception e) {
            // An exception thrown while building the client, the service or the request lands
            // here, and the method returns false.
            LogUtils.debug(e.toString());
        }
        return false;
    }

    /**
     * Same flow as startDownload, plus onPrepare inside the map step. onPrepare runs on whatever
     * thread the map runs on. If it throws, the state update and the write are skipped, and the
     * error reaches the observer.
     */
    public boolean startDownloadWithListener(final Download download, final PrepareListener prepareListener) {
        if (download == null) {
            return false;
        }

        try {
            if (tasks.get(download.getServerUrl()) != null) {
                tasks.get(download.getServerUrl()).updateDownload(download);
                return true;
            }
            if (download.getCurrentSize() == download.getTotalSize() &&
                    download.getTotalSize() != 0) {
                return true;
            }
            LogUtils.e("FYHttp startDownload:" + download.getServerUrl());
            //先判断下载文件是否存在
            if (!FileUtils.exists(download.getLocalUrl())) {
                //已经下载的长度大于0，但是本地没有文件，设置为0
                if (download.getCurrentSize() > 0) {
                    download.setCurrentSize(0);
                }
            }

            // 构造回调并注册
            DownloadObserver<Download> observer = new DownloadObserver<>(download, handler);
            tasks.put(download.getServerUrl(), observer);
            ApiService api;
            if (downloads.contains(download)) {
                api = download.getApi();
            } else {
                DownloadProgressListener downloadProgressListener = new DownloadProgressListener(observer);
                OkHttpClient okHttpClient = RetrofitManager.getInstance().createClient(downloadProgressListener);
                api = RetrofitManager.getInstance().createRetrofit(UrlUtils.getBaseUrl(download.getServerUrl()), okHttpClient).
                        create(ApiService.class);
                download.setApi(api);
                downloads.add(download);
            }
            // 下载
            LogUtils.debugWithTag("DownloadTag", " api.download threadId:" + Thread.currentThread().getId() + " call");
            api.download("bytes=" + download.getCurrentSize() + "-",
                    download.getServerUrl()).map(new Function<ResponseBody, Object>() {
                @Override
                public Object apply(@NonNull ResponseBody responseBody) throws Exception {
                    try {
                        if (ThreadUtils.isMainThread()) {
                            LogUtils.debug("\u89e3\u6790\u5728\u4e3b\u7ebf\u7a0b");
                        } else {
                            LogUtils.debug("\u89e3\u6790\u5728\u5b50\u7ebf\u7a0b");
                        }
                        // The listener is optional; with null, the map step behaves exactly as in
                        // startDownload.
                        if (prepareListener != null) {
                            prepareListener.onPrepare();
                        }
                        download.setState(State.LOADING);
                        DownloadDao.getInstance().update(download);
                        DownloadWriter.getInstance().write(responseBody, new File(download.getLocalUrl()), download);
                    } catch (Exception e) {
                        LogUtils.debug(e.toString());
                        throw e;
                    }
                    return download;
                }
            }).subscribe(observer);
            LogUtils.trace();
            return true;
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return false;
    }

    /**
     * 停止自身主动正在下载的所有任务
     */
    public void stopAll() {
        // stopDownload removes entries from tasks only and never from downloads, so iterating the
        // set while it runs leaves the set unchanged; both collections are cleared afterwards.
        Iterator<Download> iterator = downloads.iterator();
        while (iterator.hasNext()) {
            Download task = iterator.next();
            this.stopDownload(task);
        }
        tasks.clear();
        downloads.clear();
        LogUtils.e("FYHttp stopAllDownload");
    }

    /**
     * 停止自身主动下载的任务
     *
     * @param download 详情下载对象
     */
    public void stopDownload(Download download) {
        if (download == null) {
            return;
        }
        LogUtils.e("FYHttp stopDownload:" + download.getServerUrl());
        // 取消订阅 ，取消下载
        if (tasks.containsKey(download.getServerUrl())) {
            // Only a registered observer can be cancelled; the state change, progress callback and
            // database update below still happen when none is registered, including for finished
            // downloads.
            tasks.get(download.getServerUrl()).cancel();
            tasks.remove(download.getServerUrl());
        }
        download.setState(State.PAUSE);
        // The percent comes from FileUtils.getPercent with the current and total sizes and is
        // reported together with PAUSE.
        float process = FileUtils.getPercent(download.getCurrentSize(),
                download.getTotalSize());
        // The progress callback runs synchronously on the caller's thread, not through the
        // main-thread handler.
        download.getCallback().onProgress(download.getState(),
                download.getCurrentSize(),
                download.getTotalSize(),
                process
        );
        // Persists PAUSE and the current size, so the saved record matches what the callback
        // reported.
        DownloadDao.getInstance().update(download);
    }

}
