/*
 * Starts and supervises per-book chapter downloads in response to start intents. onStartCommand
 * hands each intent to TaskExecutor, so handleIntent runs off the main thread. handleIntent reads
 * a book id from the "DOWNLOAD_INFO" extra and takes the prepared task info from
 * DirectoryManager's cached tasks. From the book's running-task record it then decides whether to
 * start a download, let the current one continue, or stop it and start again. A start deep-copies
 * the info, runs a ChapterDownloadTask through a FutureTask on its own Thread, and registers the
 * record as running under the book id before the thread starts.
 */
package com.tortemex.fread.bookview.view.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.thread.TaskExecutor;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.bookview.view.download.util.ObjectCopier;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import downloadmodel.DownloadTaskRecord;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * 下载任务
     */
    private void startDownloadTask(DownloadTaskInfo downloadInfo) {
        // A null info starts nothing and registers no record.
        if (downloadInfo == null) {
            return;
        }

        LogUtils.log("executeDownloadTask");
// 深拷贝数据对象
        DownloadTaskInfo newTaskInfo =  ObjectCopier.deepCopy(downloadInfo);
        ChapterDownloadTask newTask = new ChapterDownloadTask(newTaskInfo);
        // Set before the record is registered, so the next handleIntent for this book sees
        // STATUS_DOWNLOADING rather than STATUS_IDLE.
        newTask.setStatusDownloading();
        FutureTask future = new FutureTask(newTask , null);

        DownloadTaskRecord taskRecord = new DownloadTaskRecord();
        taskRecord.setTaskInfo(newTaskInfo);
        taskRecord.setDownloadTask(newTask);
        Thread downloadThread = new Thread(future);
        taskRecord.setThread(downloadThread);
        // Registered before start() so that a following intent finds this record even if the
        // thread has not begun; any earlier record for the book is replaced under the same key.
        DirectoryManager.getInstance().putRunningTask(downloadInfo.getBookId(), taskRecord);
        downloadThread.start();
    }

    /**
     *
     * 判断目录是否有更新
     */
    private boolean isDirectoryChanged(DownloadTaskRecord exitsTask, DownloadTaskInfo newTask) {
        LogUtils.trace();
        if (exitsTask == null || newTask == null) {
            return false;
        }

        LogUtils.log("downloadAllTaskInfoExist is not null");

        DownloadTaskInfo exitsInfo = exitsTask.getTaskInfo();
        if (exitsInfo == null || exitsInfo.getTotalDirectList() == null || newTask.getTotalDirectList() == null) {
            return false;
        }

        if (exitsInfo.getTotalDirectList().size() == newTask.getTotalDirectList().size()) {
            LogUtils.log("size equals");
            CopyOnWriteArrayList<BookDirectoryInfo> mInfos = exitsInfo.getTotalDirectList();
            CopyOnWriteArrayList<BookDirectoryInfo> nInfos = newTask.getTotalDirectList();
            int mTotalSize = 0;
            for (int i = 0; i < mInfos.size(); i++) {
                BookDirectoryInfo tmp = mInfos.get(i);
                // True for paid chapters and for free chapters, so only unpaid VIP chapters are
                // left out of the count.
                if (tmp.isPay() ||( (tmp.getIsVipChapter() == false) && tmp.isPay() == false) ) {
                    mTotalSize++;
                }
            }

            int nTotalSize = 0;
            for (int i = 0; i < nInfos.size(); i++) {
                BookDirectoryInfo tmp = nInfos.get(i);
                if (tmp.isPay() || ( (tmp.getIsVipChapter() == false) && tmp.isPay() == false)) {
                    nTotalSize++;
                }
            }
            LogUtils.log("totalExistSize:" + mTotalSize);
            LogUtils.log("newExistSize:" + nTotalSize);
            if (mTotalSize == nTotalSize) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     *
     * 具体创建下载任务的方法
     */
    private synchronized void handleIntent(Intent intent) {
        // Synchronized so that two intents for the same book cannot both find no running task and
        // start two downloads.
        LogUtils.trace();
        if (intent == null) {
            LogUtils.log("intent is null");
            return;
        }
        // The extra carries only the book id; the task info must already be cached in
        // DirectoryManager, or the intent does nothing.
        String bookId = intent.getStringExtra("DOWNLOAD_INFO");
        if (TextSpanUtils.isBlankString(bookId)) {
            return;
        }

        DownloadTaskRecord nDownloadTaskRecord = DirectoryManager.getInstance().getCachedTask(bookId);
                if (nDownloadTaskRecord == null) {

                    return;
                }

        DownloadTaskInfo newTaskInfo = nDownloadTaskRecord.getTaskInfo();
        if (newTaskInfo == null) {
            return;
        }

        DownloadTaskRecord exitsTaskRecord = DirectoryManager.getInstance().getRunningTask(newTaskInfo.getBookId());
        if (exitsTaskRecord == null) {
            LogUtils.log("no add task");
            startDownloadTask(newTaskInfo);
            return;
        }

        Thread runningThread = exitsTaskRecord.getThread();
        // A missing or finished thread means nothing is downloading, whatever status the old task
        // reports, so a new download starts.
        if (runningThread == null || runningThread.isAlive() == false) {
            LogUtils.log("reload retry task");
            startDownloadTask(newTaskInfo);
            return;
        }

        ChapterDownloadTask runningTask = exitsTaskRecord.getDownloadTask();
        if (runningTask == null) {
            return;
        }

        int taskStatus = runningTask.getDownloadStatus();
        switch (taskStatus) {
            case ChapterDownloadTask.STATUS_IDLE:
                LogUtils.log("reload task start");
                startDownloadTask(newTaskInfo);
                break;

            case ChapterDownloadTask.STATUS_DOWNLOADING:
                // While downloading, a directory with unchanged readable chapters leaves the
                // current download running.
                if (isDirectoryChanged(exitsTaskRecord, newTaskInfo) == false) {
                    LogUtils.log("old task continue");
                    return;
                }
// 目录更新重新开始下载
                LogUtils.log("stop task and start");
                // The old record is dropped and its task marked done before the replacement is
                // started under the same book id.
                DirectoryManager.getInstance().removeRunningTask(newTaskInfo.getBookId());
                runningTask.setStatusDone();
                startDownloadTask(newTaskInfo);
                break;

            case ChapterDownloadTask.STATUS_DONE:
                // A task that ended is started again from the current cached info.
                LogUtils.log("reload isInterrupt retry task");
                startDownloadTask(newTaskInfo);

                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtils.trace();

        // Wraps the intent so that the synchronized decision and the thread start happen on
        // TaskExecutor's thread instead of the main thread.
        final Runnable backgroundTask = new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
        };
        TaskExecutor.getInstance().execute(backgroundTask);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }
}
