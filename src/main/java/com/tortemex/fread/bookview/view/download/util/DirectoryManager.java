/*
 * Tracks chapter download tasks per book and starts them. fetchDirectoryAndDownload and
 * fetchDirectoryAndDownloadByType ask DownloadDirectoryManager for a directory and pass it to
 * startDownloadTask. On the TaskExecutor, startDownloadTask marks the chapters already downloaded,
 * then either stores a DownloadTaskRecord in cachedTasks and starts DownloadService with the book
 * id, or posts a finished progress event when nothing is left to download. runningTasks and
 * cachedTasks, both keyed by book id, are the shared state, and the stop methods end and remove
 * entries from runningTasks. buildProgressInfo and hasUndownloadedChapters apply the same
 * per-book-type rules for which chapters may be downloaded.
 */
package com.tortemex.fread.bookview.view.download.util;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;
import event.DownloadProgressEvent;
import event.LoginEvent;
import task.ChapterInfo2;
import downloadmodel.DownloadTaskRecord;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.ChapterDownloadTask;
import com.tortemex.fread.bookview.view.download.DownloadService;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.thread.TaskExecutor;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.http.model.State;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * desc:管理可中断任务list
 */
public class DirectoryManager {


    private DirectoryManager() {
    }

    private static volatile DirectoryManager instance;

    /**
     * Maps a book id to its task that is currently downloading; the stop methods call
     * setStatusDone on entries here and then remove them. Being a ConcurrentHashMap, it can be
     * iterated while entries are removed.
     */
    public ConcurrentHashMap<String, DownloadTaskRecord> runningTasks = new ConcurrentHashMap<String, DownloadTaskRecord>();

    /**
     * Maps a book id to a task that startDownloadTask has prepared for DownloadService; it is a
     * plain HashMap and is written from the TaskExecutor thread.
     */
    public Map<String, DownloadTaskRecord> cachedTasks = new HashMap<String, DownloadTaskRecord>();

    /**
     * Every call takes the class lock, so concurrent first calls still create at most one
     * instance.
     */
    public static DirectoryManager getInstance() {
        synchronized (DirectoryManager.class) {
            if (instance == null) {
                synchronized (DirectoryManager.class) {
                    instance = new DirectoryManager();
                }
            }
            return instance;
        }
    }


    /**
     * Builds a progress event for a book from its directory, counting only chapters numbered
     * chapterNum or above that the user may download. Progress is the downloaded count times 100
     * divided by the eligible count, using integer division: 2 of 3 eligible chapters downloaded
     * gives 200 / 3 = 66. A null list returns an event with no fields set.
     */
    public static DownloadProgressEvent buildProgressInfo(String bookId, int chapterNum, List<BookDirectoryInfo> directoryList, String bookType) {
        DownloadProgressEvent downloadProgressEvent = new DownloadProgressEvent();
        if (directoryList != null) {
            String chapterName = "";
            String chapterID = "";
            int downloadFinishSize = 0;
            int shouldFinishSize = 0;
            try {
                for (int i = 0; i < directoryList.size(); i++) {
                    BookDirectoryInfo chapterInfo = directoryList.get(i);
                    // Chapters numbered before the starting chapter are left out of both counts.
                    if (chapterInfo.getChapterNum() < chapterNum) {
                        continue;
                    }
                    if (!TextSpanUtils.isBlankString(bookType)) {
                        // Eligibility depends on book type. Type "3" excludes every VIP chapter.
                        // Type "4" excludes every VIP chapter for monthly members and only unpaid
                        // VIP chapters for everyone else. Any other type, or a blank one, excludes
                        // only unpaid VIP chapters.
                        switch (bookType) {
                            case "3":
                                if (chapterInfo.getIsVipChapter()) {
                                    continue;
                                }
                                // chapterName ends as the name of the last eligible chapter in
                                // list order, while chapterID ends as the id of the last eligible
                                // chapter that is already downloaded (status 1).
                                chapterName = chapterInfo.getChapterName();
                                ++shouldFinishSize;
                                if (chapterInfo.getDownloadStatus() == 1) {
                                    ++downloadFinishSize;
                                    chapterID = chapterInfo.getChapterID();
                                }
                                break;
                            case "4":
                                //vip免费，可下载免费章节
                                if (new UserManager().isMonthlyMember()) {
                                    if (chapterInfo.getIsVipChapter()) {
                                        continue;
                                    }
                                    chapterName = chapterInfo.getChapterName();
                                    ++shouldFinishSize;
                                    if (chapterInfo.getDownloadStatus() == 1) {
                                        ++downloadFinishSize;
                                        chapterID = chapterInfo.getChapterID();
                                    }
                                } else {         // 非VIP可下载免费章节和已付费章节
                                    if (chapterInfo.getIsVipChapter() && !chapterInfo.getIsPay()) {
                                        continue;
                                    }
                                    chapterName = chapterInfo.getChapterName();
                                    ++shouldFinishSize;
                                    if (chapterInfo.getDownloadStatus() == 1) {
                                        ++downloadFinishSize;
                                        chapterID = chapterInfo.getChapterID();
                                    }
                                }
                                break;
                            default:
                                if (chapterInfo.getIsVipChapter() && !chapterInfo.getIsPay()) {
                                    continue;
                                }
                                chapterName = chapterInfo.getChapterName();
                                ++shouldFinishSize;
                                if (chapterInfo.getDownloadStatus() == 1) {
                                    ++downloadFinishSize;
                                    chapterID = chapterInfo.getChapterID();
                                }
                                break;
                        }
                    } else {
                        // 只能下载免费章节和付费章节
                        if (chapterInfo.getIsVipChapter() && !chapterInfo.getIsPay()) {
                            continue;
                        }
                        chapterName = chapterInfo.getChapterName();
                        ++shouldFinishSize;
                        if (chapterInfo.getDownloadStatus() == 1) {
                            ++downloadFinishSize;
                            chapterID = chapterInfo.getChapterID();
                        }
                    }
                }
                LogUtils.info("downloadFinishSize:" + downloadFinishSize + " shouldFinishSize:" + shouldFinishSize);
                // With no eligible chapters the book counts as complete: 100 percent, FINISH
                // state, and the no-chapters string as the chapter name. This branch also avoids
                // dividing by zero.
                if (0 == shouldFinishSize) {
                    int process = 100;
                    downloadProgressEvent.setProgress(process);
                    downloadProgressEvent.setState(State.FINISH);
                    chapterName = AppContextHolder.context.getString(R.string.fy_string_no_chapters);
                } else {
                    int process = ((downloadFinishSize) * 100) / shouldFinishSize;
                    downloadProgressEvent.setProgress(process);
                    // FINISH is set only when every eligible chapter is downloaded, for example 3
                    // of 3 gives 100; below that the state is left unset.
                    if (100 == process) {
                        downloadProgressEvent.setState(State.FINISH);
                    }
                }

                downloadProgressEvent.setBookId(bookId);
                downloadProgressEvent.setChapterName(chapterName);
                downloadProgressEvent.setChapterId(chapterID);
            } catch (Exception e) {

            }
        }
        return downloadProgressEvent;
    }


    /**
     * Reports a completed book. Progress is counted from chapter 1, so chapters numbered 0 or
     * below are ignored. The event is tagged type 1 with a success message before it goes out on
     * the default EventBus. directoryList must not be null, because getList is called on it
     * directly.
     */
    public void postDownloadSuccess(String bookId, BookDirectoryList directoryList, String bookType) {
        LogUtils.logFinish();
        DownloadProgressEvent downloadProgressEvent = buildProgressInfo(bookId, 1, directoryList.getList(), bookType);
        downloadProgressEvent.setEventType(1);
        downloadProgressEvent.setMessage("下载成功");
        EventBus.getDefault().post(downloadProgressEvent);
    }

    /**
     * 从网络获取目录并开始下载
     *
     * @param chapterInfo
     */
    public void  fetchDirectoryAndDownload(AppCompatActivity activity, ChapterInfo2 chapterInfo) {
        LogUtils.debug("DirectoryManager", "getDirectoryFromNetAndDownload");
        //1.获取目录
        if (chapterInfo == null) {
            return;
        }
        // On a non-empty result the callback starts the download; all other outcomes show a
        // failure message.
        DownloadDirectoryManager.getInstance().requestDirectory(activity,chapterInfo.getBookId(), false,new DownloadDirectoryManager.DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList directoryList) {
                // Only a non-empty list starts a download; an empty or missing list shows the same
                // failure message as a request error.
                if (directoryList != null && directoryList.getList() != null && directoryList.getList().size() > 0) {
                    // A LoginEvent is posted before the download starts, on every successful fetch
                    // with chapters.
                    EventBus.getDefault().post(new LoginEvent());
                    //2.开始下载
                    startDownloadTask(activity,directoryList, chapterInfo);
                } else {
                    CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_download_error_fail), false);
                }

            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.info("errorMsg:" + errorMsg);
                CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_download_error_fail), false);
            }
        });
    }

    /**
     * 按章节和书籍类型从网络获取目录并开始下载
     *
     * @param chapterInfo
     */
    public void fetchDirectoryAndDownloadByType(AppCompatActivity activity,ChapterInfo2 chapterInfo, String bookType) {
        // Unlike fetchDirectoryAndDownload, this method has no null check, so chapterInfo must not
        // be null. The request carries the starting chapter number and the book type.
        LogUtils.debug("DirectoryManager", "getDirectoryFromNetAndDownload");
        //1.获取目录
        DownloadDirectoryManager.getInstance().requestDirectoryPage(activity,chapterInfo.getBookId(), chapterInfo.getChapterNum(), bookType, false,new DownloadDirectoryManager.DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList directoryList) {
                if (directoryList != null && directoryList.getList() != null && directoryList.getList().size() > 0) {
                    EventBus.getDefault().post(new LoginEvent());
                    //2.开始下载
                    startDownloadTask(activity,directoryList, chapterInfo);
                } else {
                    CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_download_error_fail), false);
                }

            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.info("errorMsg:" + errorMsg);
                CommonUtils.showMessage(AppContextHolder.context.getString(R.string.fy_download_error_fail), false);
            }
        });
    }

    /**
     * 获取正在进行的任务
     *
     * @param bookId
     * @return
     */
    public DownloadTaskRecord getRunningTask(String bookId) {
        // Returns null when no task is running for this book.
        return runningTasks.get(bookId);
    }

    /**
     * 获取当前阅读下载缓存的任务
     *
     * @param bookId
     * @return
     */
    public DownloadTaskRecord getCachedTask(String bookId) {
        return cachedTasks.get(bookId);
    }

    /**
     * 查询是否有未下载的章节
     *
     * @param directoryList
     * @param bookType
     * @return
     */
    public boolean hasUndownloadedChapters(BookDirectoryList directoryList, String bookType) {
        // Returns true if any chapter the user may download, under the same type rules as
        // buildProgressInfo, has a download status other than 1. Unlike buildProgressInfo, every
        // chapter in the list is checked, whatever its number.
        boolean hasUndownloadedChapters = false;
        if (directoryList != null && directoryList.getList() != null) {
            List<BookDirectoryInfo> chapterList = directoryList.getList();
            for (int i = 0; i < chapterList.size(); i++) {
                BookDirectoryInfo item = chapterList.get(i);
                boolean isVip = item.getIsVipChapter();
                boolean isPay = item.getIsPay();
                if (!TextSpanUtils.isBlankString(bookType)) {
                    switch (bookType) {
                        case "3":
                            // For type "3", only non-VIP chapters count.
                            if ((!isVip && item.getDownloadStatus() != 1)) {
                                hasUndownloadedChapters = true;
                            }
                            break;
                        case "4":
                            //vip免费，可下载免费章节
                            if (new UserManager().isMonthlyMember()) {
                                if ((!isVip && item.getDownloadStatus() != 1)) {
                                    hasUndownloadedChapters = true;
                                }
                            } else {         // 非VIP可下载免费章节和已付费章节
                                // Here and below, a chapter counts if it is paid or not VIP, which
                                // is the same as excluding unpaid VIP chapters.
                                if ((isPay || !isVip) && item.getDownloadStatus() != 1) {
                                    hasUndownloadedChapters = true;
                                }
                            }
                            break;
                        default:
                            if ((isPay || !isVip) && item.getDownloadStatus() != 1) {
                                hasUndownloadedChapters = true;
                            }
                            break;
                    }
                } else {
                    // With a blank type the loop returns at the first match; typed books scan the
                    // whole list but reach the same answer.
                    if ((isPay || !isVip) && item.getDownloadStatus() != 1) {
                        return true;
                    }
                }
            }
        }
        return hasUndownloadedChapters;
    }


    /**
     * 添加运行任务
     *
     * @param bookId
     */
    public void putRunningTask(String bookId, DownloadTaskRecord downloadTaskRecord) {
        // Replaces any existing task for the same book.
        runningTasks.put(bookId, downloadTaskRecord);
    }

    /**
     * 添加缓存任务
     *
     * @param bookId
     */
    public void putCachedTask(String bookId, DownloadTaskRecord downloadTaskRecord) {
        cachedTasks.put(bookId, downloadTaskRecord);
    }

    /**
     * 移除正在运行任务
     *
     * @param bookId
     */
    public void removeRunningTask(String bookId) {
        runningTasks.remove(bookId);
    }

    /**
     * 移除缓存任务
     *
     * @param bookId
     */
    public void removeCachedTask(String bookId) {
        cachedTasks.remove(bookId);
    }

    /**
     * 开始下载任务
     *
     * @param directoryList
     */
    public void startDownloadTask(Context context,BookDirectoryList directoryList, ChapterInfo2 chapterInfo) {
        // All the work runs on the TaskExecutor thread, so this method returns before the service
        // starts or the success event is posted. The catch covers only submitting the task.
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (directoryList != null && chapterInfo != null) {
                        List<BookDirectoryInfo> downloadDirectoryList = directoryList.getList();
                        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                        // The directory is copied into a CopyOnWriteArrayList before
                        // markDownloadedChapters runs, and the list that call returns becomes the
                        // task's full chapter list.
                        CopyOnWriteArrayList<BookDirectoryInfo> data = new CopyOnWriteArrayList<>();
                        data.addAll(downloadDirectoryList);
                        CopyOnWriteArrayList<BookDirectoryInfo> directoryInfoList = DownloadDirectoryManager.markDownloadedChapters(chapterInfo.getBookId(), data);
                        String bookType = chapterInfo.getBookType();
                        // The decision uses the book type from chapterInfo, so the same
                        // eligibility rules apply here as in the progress event.
                        if (DirectoryManager.getInstance().hasUndownloadedChapters(directoryList, bookType)) { //开始下载
                            LogUtils.info("startDownloadServiceTaskByChapters");
                            downloadTaskInfo.setBookId(chapterInfo.getBookId());
                            downloadTaskInfo.setBookName(chapterInfo.getBookName());
                            downloadTaskInfo.setEnterType(chapterInfo.getEnterType());
                            downloadTaskInfo.setBookType(chapterInfo.getBookType());
                            downloadTaskInfo.setTotalDirectList(directoryInfoList);
                            downloadTaskInfo.setChapterNum(chapterInfo.getChapterNum());

                            DownloadTaskRecord downloadTaskRecord = new DownloadTaskRecord();
                            downloadTaskRecord.setTaskInfo(downloadTaskInfo);
                            // The record is put into cachedTasks under the book id before
                            // startService, so it is already stored when the intent is sent. The
                            // intent carries only that id.
                            DirectoryManager.getInstance().putCachedTask(chapterInfo.getBookId(), downloadTaskRecord);

                            Intent intent = new Intent(context, DownloadService.class);
                            intent.putExtra("DOWNLOAD_INFO", chapterInfo.getBookId());
                            context.startService(intent);
                        } else { //认为全部已经下载完毕，发送消息，更改状态
                            LogUtils.info("compeletePostMsg");
                            // Nothing downloadable remains, so the book is reported finished at
                            // once and the service is not started.
                            DirectoryManager.this.postDownloadSuccess(chapterInfo.getBookId(), directoryList, bookType);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * desc:
     * 停止所有的下载任务
     */
    public void stopAllDownloadTasks() {
        // ConcurrentHashMap iterators tolerate removal during iteration, so calling
        // removeRunningTask inside the loop does not throw. Records whose task info is null are
        // skipped and stay in the map. Removal uses the book id stored in the task info, not the
        // map key.
        if (runningTasks != null) {
            for (DownloadTaskRecord downloadTaskRecord : runningTasks.values()) {
                if (downloadTaskRecord != null) {
                    ChapterDownloadTask downloadTask = downloadTaskRecord.getDownloadTask();
                    DownloadTaskInfo downloadTaskInfo = downloadTaskRecord.getTaskInfo();
                    if (downloadTaskInfo != null) {
                        String bookId = downloadTaskInfo.getBookId();
                        // A record that has task info is expected to also hold a download task,
                        // because setStatusDone is called on it directly.
                        downloadTask.setStatusDone();
                        removeRunningTask(bookId);
                    }

                }
            }
        }
    }

    /**
     * desc:
     * 停止指定bookId的下载任务
     */
    public void stopDownloadTaskByBookId(String bookId) {
        LogUtils.info("stopAllDownloadTaskByBookId bookId:" + bookId);
        // A null bookId makes ConcurrentHashMap.get throw; the catch absorbs it, so nothing is
        // stopped.
        try {
            if (runningTasks != null) {
                DownloadTaskRecord downloadTaskRecord = runningTasks.get(bookId);
                if (downloadTaskRecord != null) {
                    DownloadTaskInfo taskInfo = downloadTaskRecord.getTaskInfo();
                    ChapterDownloadTask downloadTask = downloadTaskRecord.getDownloadTask();
                    if (taskInfo != null) {
                        // The task is stopped only when its own book id matches the key it was
                        // found under.
                        if(bookId.equals(taskInfo.getBookId())){
                            downloadTask.setStatusDone();
                            removeRunningTask(bookId);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }


}
