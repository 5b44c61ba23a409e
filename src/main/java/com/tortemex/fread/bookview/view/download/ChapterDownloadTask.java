/*
 * Downloads a book's chapters one by one on a worker thread and reports the progress through
 * EventBus events and statistics calls. run() reads a DownloadTaskInfo and walks its chapter list.
 * It skips chapters that are already downloaded, that come before the start chapter, or that are
 * VIP chapters the book type or user may not get. It fetches each remaining chapter to local
 * storage, retrying once with a rewritten host, and saves the chapter record to the database. The
 * volatile status field is shared with callers: once it becomes STATUS_DONE, the loop stops at its
 * next check, and run() always leaves it at STATUS_DONE when it returns.
 */
package com.tortemex.fread.bookview.view.download;

import com.melrevia.common.http.BaseHttpRequest;
import com.melrevia.common.http.DefaultHttpRequest;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.RsaUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppContextHolder;
import callback.DownloadCallback;
import event.DownloadProgressEvent;
import statistics.EventStatistics;

/**
 * 章节下载类
 */
public class ChapterDownloadTask implements Runnable {

    /**
     * 还没有下载
     */
    public static final int STATUS_IDLE = 0;

    /**
     * 开始下载
     */
    public static final int STATUS_DOWNLOADING = 1;
    /**
     * 下载成功
     */
    public static final int STATUS_DONE = 2;


    public static final String EMPTY_TEXT_F = "";
    public static final String EMPTY_TEXT_G = "";
    public static final String EMPTY_TEXT_H = "";
    public static final String EMPTY_TEXT_I = "";
    /**
     * 章节下载任务信息
     */
    private DownloadTaskInfo taskInfo;

    /**
     * 下载状态
     */
    private volatile int status = STATUS_IDLE;

    /**
     * Keeps the given task info as is; with a null task info, run() does no work and only marks
     * the task done.
     */
    public ChapterDownloadTask(DownloadTaskInfo downloadInfo) {
        this.taskInfo = downloadInfo;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only compares with STATUS_DONE, so it is also true after an outside setStatusDone() call;
     * run() reads it as the signal to stop.
     */
    public boolean isDownloadDone() {

        return status == STATUS_DONE;
    }

    /**
     * Returns the same field as getStatus().
     */
    public int getDownloadStatus() {

        return status;
    }

    /**
     * 设置章节开始下载
     */
    public void setStatusDownloading() {
        LogUtils.trace();
        status = STATUS_DOWNLOADING;
    }

    /**
     * 章节下载完成
     */
    public void setStatusDone() {
        LogUtils.debug("setDownloadStatusDone");
        status = STATUS_DONE;
    }

    /**
     * 修改章节下载状态
     *
     * @param status 0：还没下载，1：下载中，2：下载完成
     */
    public void setStatus(int status) {
        // No range check is made; of all values, only STATUS_DONE changes how run() behaves.
        this.status = status;
    }

    @Override
    public void run() {
        // Declared before the try block so that every catch can still pass the book type to
        // postDownloadFailure, even when the failure comes before the book type is read.
        String bookType = EMPTY_TEXT_F;
        try {
            if (taskInfo != null) {
                // The status is set before any check, so callers see the task as running even if
                // it finishes at once below.
                setStatusDownloading();
                bookType = taskInfo.getBookType();
                LogUtils.debug("bookType：" + bookType);
                long currentThreadId = Thread.currentThread().getId();
                String bookName = taskInfo.getBookName();
                int chapterNum = taskInfo.getChapterNum();
                // If the task info reports the book already finished for this type, a progress
                // event and a success event are posted and the task ends without any network
                // request.
                if (taskInfo.checkDownloadFinish(bookType)) {        //是否下载完成
                    LogUtils.debug(EMPTY_TEXT_H);
                    postProgress(EMPTY_TEXT_I, bookType);
                    postDownloadSuccess(EMPTY_TEXT_H, EMPTY_TEXT_G, bookType);        //全部下载成功！
                    setStatusDone();
                    return;
                }
                LogUtils.debug("start download task");
                // Iterating a CopyOnWriteArrayList works on a snapshot, so changes to the list
                // during the loop cannot throw; the elements are the same objects, so
                // setDownloadStatus on them updates the shared list.
                CopyOnWriteArrayList<BookDirectoryInfo> chapterList = taskInfo.getTotalDirectList();
                String bookId = taskInfo.getBookId();
                if (chapterList != null) {
                    LogUtils.debug("downloadChapterInfos chapternum:" + chapterNum);

                    int downloadNum = 0;
                    String downloadChapterName = EMPTY_TEXT_I;
                    for (BookDirectoryInfo info : chapterList) {
                        // Checked before each chapter, so an outside setStatusDone() stops the
                        // loop before the next download starts.
                        if (status == STATUS_DONE) {
                            break;
                        }

                        // Skips chapters already marked downloaded (1) and those before the start
                        // chapter; for example, with chapterNum 5, chapters 1 to 4 are passed
                        // over.
                        if (info.getDownloadStatus() == 1 || info.getChapterNum() < chapterNum) {
                            continue;
                        }

                        // Type "3" skips every VIP chapter, even a paid one. Type "4" skips every
                        // VIP chapter for monthly members and only unpaid VIP chapters for other
                        // users. Any other type, or a blank type, skips only unpaid VIP chapters;
                        // for example, a paid VIP chapter is fetched under type "1" but skipped
                        // under type "3".
                        if (!TextSpanUtils.isBlankString(bookType)) {
                            if (bookType.equals("3")) {     //跳过vip章节
                                if (info.getIsVipChapter()) {
                                    continue;
                                }
                            } else if (bookType.equals("4")) {
                                // A new UserManager is made for each chapter, so membership is
                                // checked again for every type "4" chapter.
                                if (new UserManager().isMonthlyMember()) {
                                    if (info.getIsVipChapter()) {
                                        continue;
                                    }
                                } else {
                                    if (!info.getIsPay() && info.getIsVipChapter()) {
                                        continue;
                                    }
                                }
                            } else {      //普通
                                if (!info.getIsPay() && info.getIsVipChapter()) {
                                    continue;
                                }
                            }
                        } else { //为空的情况下，按非限时免费处理
                            if (!info.getIsPay() && info.getIsVipChapter()) {
                                continue;
                            }
                        }
                        // Counts chapters that pass the filters, counted before the request, so a
                        // chapter whose download later fails is counted too; after the loop it
                        // only decides whether the finish toast is shown.
                        downloadNum++;
                        LogUtils.debug("downloadNum:" + downloadNum);
                        downloadChapterName = info.getChapterName();
                        // The local file path is derived from the book id and the chapter number,
                        // so a new download of the same chapter writes to the same path.
                        String chapterPath = BookStorage.getChapterPath(taskInfo.getBookId(), info.getChapterNum());
                        BaseHttpRequest httpRequest = new DefaultHttpRequest();
                        // The chapter URL is stored encrypted and is decrypted with the public key
                        // before each request.
                        String downloadUrl = RsaUtils.decryptWithPublicKey(info.getChapterUrl());
                        LogUtils.debug("downloadUrl:" + downloadUrl);
                        // downloadSync blocks this thread and its boolean result decides the
                        // outcome; the callbacks only log errors.
                        boolean downloadStatus = httpRequest.downloadSync(downloadUrl, chapterPath, new DownloadCallback() {
                            @Override
                            public void onProgress(long current, long total) {

                            }

                            @Override
                            public void onSuccess(Object chapterNum) {

                            }

                            @Override
                            public void onError(String errorMsg) {
                                LogUtils.debug("errorMsg:" + errorMsg);
                            }
                        });

                        // On success, the entry is marked downloaded and saved; if the task was
                        // stopped meanwhile, no progress event is sent and the loop ends.
                        if (downloadStatus) {
                            info.setDownloadStatus(1);
                            // saveDirectoryInfo swallows its own exceptions, so a database failure
                            // does not stop the download loop.
                            saveDirectoryInfo(info, downloadUrl, bookId);
                            if (!isDownloadDone()) {
                                postProgress(downloadChapterName, bookType);        //传入那个章节下载完成
                            } else {
                                LogUtils.debug("threadId:" + currentThreadId + " isInterrupted");
                                break;
                            }
                        } else {
                            LogUtils.debug("threadId:" + currentThreadId + "重试下载任务");
                            // A single retry to the same path with the host in the URL replaced.
                            // If the retry fails too, the loop ends and later chapters are not
                            // tried, but the code after the loop still runs.
                            downloadStatus = httpRequest.downloadSync(downloadUrl.replaceAll("https://media.cdn.example", "https://media2.cdn.example"), chapterPath, new DownloadCallback() {
                                @Override
                                public void onProgress(long current, long total) {

                                }

                                @Override
                                public void onSuccess(Object chapterNum) {

                                }

                                @Override
                                public void onError(String errorMsg) {
                                    LogUtils.debug("errorMsg:" + errorMsg);
                                }
                            });//            重新下载一次。
                            if (downloadStatus) {
                                info.setDownloadStatus(1);
                                // Records the decrypted URL as it was before the host rewrite.
                                saveDirectoryInfo(info, downloadUrl, bookId);
                                if (!isDownloadDone()) {
                                    LogUtils.debug("threadId:" + currentThreadId + "chapterNum" + downloadChapterName + "not  isInterrupted");
                                    postProgress(downloadChapterName, bookType);        //传入那个章节下载完成
                                } else {
                                    LogUtils.debug("threadId:" + currentThreadId + " isInterrupted");
                                    break;
                                }
                            } else {
                                LogUtils.debug("threadId:" + currentThreadId + "重试下载任务失败，结束下载任务");
                                break;
                            }
                        }
                    }
                    LogUtils.debug("downloadChapterInfos total:" + downloadNum);
                    // Skipped when the task was stopped from outside. Otherwise progress is
                    // recomputed from the whole chapter list, which tells listeners how much of
                    // the book is stored.
                    if (!isDownloadDone()) {
                        //获取最新的下载状态值
                        DownloadProgressEvent updateStatusBean = DirectoryManager.buildProgressInfo(taskInfo.getBookId(), chapterNum, taskInfo.getTotalDirectList(), bookType);
                        // Posted whenever the loop ends without a stop, including after a failed
                        // retry, so listeners should read the progress value in it rather than
                        // take it as proof that the whole book is stored.
                        postDownloadSuccess(EMPTY_TEXT_H, downloadChapterName, bookType);        //全部下载成功！
                        LogUtils.debug("showSuccessDownload before");
                        // Only a full 100 marks the task done here and may show the toast; the
                        // toast needs at least one chapter to have passed the filters in this run.
                        if (updateStatusBean != null && 100 == updateStatusBean.getProgress()) {
                            if (!isDownloadDone()) {
                                setStatusDone();
                                if(downloadNum != 0){
                                    showDownloadFinishToast(bookName);
                                }
                            }
                            LogUtils.debug("showSuccessDownload after");
                        }
                    }
                    // Marks the task done whatever the progress was.
                    setStatusDone();
                }
                // The finally block still runs after this return and sets the status again.
                return;
            }
            // Reached only when taskInfo is null.
            setStatusDone();
        } catch (SdcardException e) {
            LogUtils.debug("exception:"+e.getLocalizedMessage());
            postDownloadFailure(EMPTY_TEXT_F, EMPTY_TEXT_F, bookType);
        } catch (NetworkException e) {
            LogUtils.debug("exception:"+e.getLocalizedMessage());
            postDownloadFailure(EMPTY_TEXT_F, EMPTY_TEXT_F, bookType);
        } catch (Exception e) {
            LogUtils.debug("exception:"+e.getLocalizedMessage());
            postDownloadFailure(EMPTY_TEXT_F, EMPTY_TEXT_F, bookType);
        } finally {
            LogUtils.trace();
            // Runs on every path, so after run() returns, isDownloadDone() is true.
            setStatusDone();
        }
    }

    /**
     * Builds the current progress event, marks it state 1 and posts it; the statistics event is
     * sent only when progress is 100. Every exception is discarded here, so a failure in this
     * method never reaches the catch blocks in run().
     */
    private void postDownloadSuccess(String message, String value2, String bookType) {
        try {
            LogUtils.trace();
            // Falls back to chapter order 1 when there is no task info.
            int chapterOrder = taskInfo != null ? taskInfo.getChapterNum() : 1;
            DownloadProgressEvent updateStatusBean = DirectoryManager.buildProgressInfo(taskInfo.getBookId(), chapterOrder, taskInfo.getTotalDirectList(), bookType);
            updateStatusBean.setDownloadState(1);
            updateStatusBean.setMessage(message);
            EventBus.getDefault().post(updateStatusBean);
            if (100 == updateStatusBean.progress) {
                //下载完成进行埋点
                String event = "IF_BOOK_DETAIL_DOWN_SUCCEED";
                // The entry type chooses the statistics event name; book detail and any entry type
                // not listed keep the book-detail name.
                switch (taskInfo.getEnterType()) {
                    case DownloadTaskInfo.TYPE_ENTER_BOOKDETAIL://书籍详情
                        break;
                    case DownloadTaskInfo.TYPE_ENTER_READMENU: //阅读器
                        event = "IF_READER_DOWN_SUCCEED";
                        break;
                    case DownloadTaskInfo.TYPE_ENTER_DIRECTORY://全部下载
                        event = "IF_DIRECTORY_DOWN_SUCCEED";
                        break;
                }
                Map<String, String> maps = new HashMap<>();
                maps.put("bookid", updateStatusBean.getBookId() + EMPTY_TEXT_F);
                maps.put("url", EMPTY_TEXT_F);
                maps.put("chapter", updateStatusBean.getChapter());
                maps.put("type", "bookDetail");
                EventStatistics.onEvent(this, event, maps);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the progress event with state -1; unlike success, the statistics event is always sent,
     * with the message put under the "url" key.
     */
    private void postDownloadFailure(String message, String value2, String bookType) {
        try {
            LogUtils.debug("msg:" + message);
            int chapterOrder = taskInfo != null ? taskInfo.getChapterNum() : 1;
            DownloadProgressEvent updateStatusBean = DirectoryManager.buildProgressInfo(taskInfo.getBookId(), chapterOrder, taskInfo.getTotalDirectList(), bookType);
            updateStatusBean.setDownloadState(-1);
            updateStatusBean.setMessage(message);
            EventBus.getDefault().post(updateStatusBean);
            String event = "IF_BOOK_DETAIL_DOWN_FAIL";
            switch (taskInfo.getEnterType()) {
                case DownloadTaskInfo.TYPE_ENTER_BOOKDETAIL://书籍详情
                    break;
                case DownloadTaskInfo.TYPE_ENTER_READMENU: //阅读器
                    event = "IF_READER_DOWN_FAIL";
                    break;
                case DownloadTaskInfo.TYPE_ENTER_DIRECTORY://全部下载
                    event = "IF_DIRECTORY_DOWN_FAIL";
                    break;
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("bookid", updateStatusBean.getBookId() + EMPTY_TEXT_F);
            maps.put("url", message);
            maps.put("chapter", updateStatusBean.getChapter());
            maps.put("type", "bookDetail");
            EventStatistics.onEvent(this, event, maps);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the progress event with state 0 and a per-chapter statistics event. It has no try
     * block, so an exception here goes up to run() and is reported through postDownloadFailure.
     */
    private void postProgress(String value, String bookType) {
        LogUtils.debug("progressPostMsg");
        int chapterOrder = taskInfo != null ? taskInfo.getChapterNum() : 1;
        DownloadProgressEvent updateStatusBean = DirectoryManager.buildProgressInfo(taskInfo.getBookId(), chapterOrder, taskInfo.getTotalDirectList(), bookType);
        updateStatusBean.setDownloadState(0);
        updateStatusBean.setMessage(EMPTY_TEXT_I);
        EventBus.getDefault().post(updateStatusBean);
        //进行埋点
        String event = "IF_BOOK_DETAIL_DOWN_ALONE";
        switch (taskInfo.getEnterType()) {
            case DownloadTaskInfo.TYPE_ENTER_BOOKDETAIL://书籍详情
                break;
            case DownloadTaskInfo.TYPE_ENTER_READMENU: //阅读器
                event = "IF_READER_DOWN_ALONE";
                break;
            case DownloadTaskInfo.TYPE_ENTER_DIRECTORY://全部下载
                event = "IF_DIRECTORY_DOWN_ALONE";
                break;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("bookid", updateStatusBean.getBookId() + EMPTY_TEXT_F);
        maps.put("url", EMPTY_TEXT_I);
        maps.put("chapter", updateStatusBean.getChapter());
        maps.put("type", "bookDetail");
        EventStatistics.onEvent(this, event, maps);
        LogUtils.debug(EMPTY_TEXT_F + event);
    }

    /**
     * Writes the book id and the given URL onto the entry object, which is the element held in the
     * shared list, and then saves it under the current user name; any exception is ignored.
     */
    private void saveDirectoryInfo(BookDirectoryInfo directoryInfo, String downloadUrl, String bookId) {
        try {
            LogUtils.trace();
            directoryInfo.setBookId(bookId);
            directoryInfo.setChapterUrl(downloadUrl);
            String userName = new UserManager().getUsername();
            new ChapterDao().saveChapter(directoryInfo, userName, true);
        } catch (Exception e) {
            //Do nothing
        }
    }

    private void showDownloadFinishToast(String bookName) {
        try {
            LogUtils.debug("showSuccessDownload start");
            // A blank book name is replaced by the constant, and the finish text from the string
            // resource is appended to it.
            ToastUtils.showToast((TextSpanUtils.isBlankString(bookName) ? EMPTY_TEXT_F : bookName) + AppContextHolder.context.getString(R.string.fy_download_finish));
            LogUtils.debug("showSuccessDownload finish");
        } catch (Exception e) {
            // Toast failures are only logged, so they cannot change the task's result.
            LogUtils.debug("showSuccessDownload Exception:" + e.toString());
        }
    }

}
