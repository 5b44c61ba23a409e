/*
 * Loads a book's chapter directory from the local cache or from the server, optionally marks which
 * chapters are already stored locally, and saves the directory to the database. Database work and
 * response handling run on TaskExecutor's pool, and success results are posted to the main looper
 * before reaching DirectoryCallback or DirectoryInfoCallback. A network load runs through
 * requestDirectory or requestDirectoryPage, then saveDirectoryAsync, saveDirectory,
 * prepareDownloadTask and finally startDownloadTask, which writes the chapters through
 * BookDirectoryDao. refreshDirectory joins the two paths by falling back to the network when the
 * cache gives nothing.
 */
package com.tortemex.fread.bookview.view.download.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.request.BookDirectoryRequest;
import com.tortemex.fread.bookview.request.FullDirectoryRequest;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.thread.TaskExecutor;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.RsaUtils;

import callback.RequestCallback;
import threading.ThreadUtils;
import downloadmodel.DownloadTaskRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载目录管理类
 */
public class DownloadDirectoryManager {

    /**
     * 单例实例
     */
    private static volatile DownloadDirectoryManager instance;

    /**
     * 私有化构造函数
     */
    private DownloadDirectoryManager() {
    }

    /**
     * 获取管理类的单例实例
     *
     * @return 管理类对象实例
     */
    public static DownloadDirectoryManager getInstance() {
        // Double-checked locking on the volatile field: once the instance exists no lock is taken,
        // and the second check inside the lock keeps a single instance when two threads race.
        if (instance == null) {
            synchronized (DownloadDirectoryManager.class) {
                if (instance == null) {
                    instance = new DownloadDirectoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 合并目录，目前直接返回 cacheDirectoryList，networkDirectoryList 只被复制
     */
    public CopyOnWriteArrayList<BookDirectoryInfo> mergeDirectory(List<BookDirectoryInfo> networkDirectoryList, CopyOnWriteArrayList<BookDirectoryInfo> cacheDirectoryList) {
        LogUtils.trace();

        // A null network list returns the cache list at once. The other branch also ends by
        // returning that same cache list, so the result is always cacheDirectoryList, which may be
        // null.
        if (networkDirectoryList == null) {
            return cacheDirectoryList;
        }

        CopyOnWriteArrayList<BookDirectoryInfo> copyOnWriteDirectoryList = new CopyOnWriteArrayList<BookDirectoryInfo>();
        copyOnWriteDirectoryList.addAll(networkDirectoryList);

        return cacheDirectoryList;
    }

    /**
     * 查询已下载的章节，并在目录中标记下载状态
     */
    public static CopyOnWriteArrayList<BookDirectoryInfo> markDownloadedChapters(String bookId, CopyOnWriteArrayList<BookDirectoryInfo> needDownloadDirectoryList) {
        // Marks entries of the given list in place and returns that same list object. The thread
        // type is logged because this method does a blocking database read.
        LogUtils.debug("thread type："+ThreadUtils.getThreadType());
        if (needDownloadDirectoryList == null) {
            return null;
        }

        LogUtils.debug("bookId:" + bookId);
        BookDirectoryDao bookDirectoryDao = new BookDirectoryDao();
        // Reads the chapters already stored for this book. When none exist, the list comes back
        // with no status changed.
        List<BookDirectoryInfo> downloadedDirectories = bookDirectoryDao.loadChapters(bookId);

        if (downloadedDirectories != null && downloadedDirectories.size() > 0) {
            // 筛选章节：与已下载章节的章节号(chapterNum)和章节url(chapterUrl)一致的，设置下载状态为1，即已经下载
            for (BookDirectoryInfo infoNeedDownload : needDownloadDirectoryList) {
                boolean findDownloaded = false;

                for (BookDirectoryInfo dbInfo : downloadedDirectories) {
                    int needDownloadChapterNum = infoNeedDownload.getChapterNum();
                    int dbDownloadChapterNum = dbInfo.getChapterNum();
                    String needDownloadChapterUrl = infoNeedDownload.getChapterUrl();
                    String dbDownloadChapterUrl = dbInfo.getChapterUrl();

                    if (needDownloadChapterNum != dbDownloadChapterNum) {
                        continue;
                    }

                    if (TextUtils.isEmpty(needDownloadChapterUrl) || TextUtils.isEmpty(dbDownloadChapterUrl)) {
                        continue;
                    }

                    // The list URL is decrypted before the comparison, but the stored URL is
                    // compared as it is. A mismatch here still ends the search for this entry.
                    String newDecryptUrl = RsaUtils.decryptWithPublicKey(needDownloadChapterUrl);
                    if (newDecryptUrl.equals(dbDownloadChapterUrl)) {
                        findDownloaded = true;
                    }
                    // 只比较第一个章节号一致且url不为空的已下载章节
                    break;
                }
                // Only sets status 1. Entries that do not match keep whatever status they already
                // had.
                if (findDownloaded) {
                    infoNeedDownload.setDownloadStatus(1);
                }
            }
            return needDownloadDirectoryList;
        }

        return needDownloadDirectoryList;
    }

    /**
     * onSuccess can receive null when the cache holds no directory. onError gets an empty string
     * when a failure has no message.
     */
    public interface DirectoryCallback {
        // 加载成功
        void onSuccess(BookDirectoryList bookDirectoryList);

        // 加载失败
        void onError(String errorMsg);
    }

    /**
     * 用于在目录项加载完成后通过回调函数返回目录项信息
     */
    public interface DirectoryInfoCallback {
        // 返回目录项信息
        void onResult(BookDirectoryInfo bookDirectoryInfo);
    }

    /**
     * 加载已缓存的目录信息
     *
     * @param bookId
     * @param containDownLoadStatus true: 目录里面包含 已下载的章节
     * @param compositeDirectoryLoadListener
     */
    public void loadCachedDirectory(final String bookId, final boolean containDownLoadStatus, final DirectoryCallback compositeDirectoryLoadListener) {

        // 开启子线程进行数据操作
        LogUtils.trace();
        // This catch covers only scheduling the read. Exceptions thrown later on the pool thread
        // or in the database callback do not reach it.
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The read itself is asynchronous, so its result callback may run on another
                    // thread. Both outcomes below are posted to the main looper before reaching
                    // the listener.
                    BookStorage.readDirectoryFromDbAsync(bookId, new DirectoryDbUtils.ReadCallback() {
                        @Override
                        public void onResult(Object object) {
                            LogUtils.trace();
                            List<BookDirectoryInfo> cachedDirectoryList;
                            // With no listener, the read result is dropped and nothing is marked.
                            if (compositeDirectoryLoadListener != null) {
                                // A missing cache is reported as onSuccess(null), not onError.
                                // refreshDirectory relies on this to fall back to the network.
                                if (object == null) {
                                    LogUtils.debug("cache Object is null");
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            compositeDirectoryLoadListener.onSuccess(null);
                                        }
                                    });
                                } else {
                                    LogUtils.debug("cache Object is not null");
                                    // The untyped result is cast to a chapter list. The result
                                    // first holds that list as it is and is replaced below when
                                    // statuses are wanted.
                                    cachedDirectoryList = (List<BookDirectoryInfo>) object;
                                    final BookDirectoryList bookDirectoryList = new BookDirectoryList();
                                    bookDirectoryList.setList(cachedDirectoryList);

                                    // 缓存中读取的书籍目录列表
                                     CopyOnWriteArrayList<BookDirectoryInfo> needDownloadDirectoryList = new CopyOnWriteArrayList<>();
                                    // addAll copies references, so marking sets the status on the
                                    // same BookDirectoryInfo objects that the cached list holds.
                                    needDownloadDirectoryList.addAll(cachedDirectoryList);
                                    // 只有containDownLoadStatus等于true的时候，才需要查询本地章节下载情况
                                    if (containDownLoadStatus) {
                                        // The marked copy, which is the same list
                                        // markDownloadedChapters returns, replaces the cached list
                                        // in the result.
                                        bookDirectoryList.setList(DownloadDirectoryManager.getInstance().markDownloadedChapters(bookId, needDownloadDirectoryList));
                                    }

                                    // 确保返回数据主线程
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            compositeDirectoryLoadListener.onSuccess(bookDirectoryList);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            if (compositeDirectoryLoadListener != null) {
                compositeDirectoryLoadListener.onError("");
            }
            return;
        }
    }

    /**
     * 异步查询指定章节的目录信息，结果在主线程回调
     */
    public void loadChapterInfo(final String bookId, final int chapterNum, final DirectoryInfoCallback compositeDirectoryLoadListener) {
        // The chapter lookup runs on a pool thread. If scheduling throws, onResult(null) is called
        // at once on the calling thread instead.
        try {
            // 开启子线程处理查询数据库的操作
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BookDirectoryInfo bookDirectoryInfo;
                    ChapterDao chapterDao = new ChapterDao();
                    // Whatever findChapter returns, including null, is passed to the listener
                    // unchanged.
                    bookDirectoryInfo = chapterDao.findChapter(bookId, chapterNum);
                    if (compositeDirectoryLoadListener != null) {
                        // 确保返回数据主线程
                        final BookDirectoryInfo finalBookDirectoryInfo = bookDirectoryInfo;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                compositeDirectoryLoadListener.onResult(finalBookDirectoryInfo);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            if (compositeDirectoryLoadListener != null) {
                compositeDirectoryLoadListener.onResult(null);
            }
        }
    }

    /**
     * 请求目录
     *
     * @param activity
     * @param bookId
     * @param containDownLoadStatus true: 目录里面包含 已下载的章节
     * @param compositeDirectoryLoadListener
     */
    public void requestDirectory(final AppCompatActivity activity, final String bookId, final boolean containDownLoadStatus, final DirectoryCallback compositeDirectoryLoadListener) {
        try {
            LogUtils.trace();
            // beginTime times only the network request. The work after the response is timed
            // separately on the pool thread.
            final long beginTime = System.currentTimeMillis();
            // On failure, the request's message goes straight to onError. On success, parsing and
            // saving move off the callback thread onto the pool.
            FullDirectoryRequest fullDirectoryRequest = new FullDirectoryRequest(activity, bookId, 10000, "1", new RequestCallback() {
                @Override
                public void onFailure(String errorMsg) {
                    LogUtils.debug("errorMsg:" + errorMsg);
                    if (compositeDirectoryLoadListener != null) {
                        compositeDirectoryLoadListener.onError(errorMsg);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    final long requestEndTime = System.currentTimeMillis();
                    LogUtils.info(" 当前程序耗时 request：" + (requestEndTime - beginTime) + "ms");

                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final long newBeginTime = System.currentTimeMillis();
                            // The cast comes before the null check. Casting null is allowed in
                            // Java, so a null response does not throw here.
                            BookDirectoryList bookDirectoryList = (BookDirectoryList) object;

                            if (object != null) {
                                // Schedules a second pool task, so this task's timing covers only
                                // the hand-off, not the save.
                                getInstance().saveDirectoryAsync(bookId, bookDirectoryList, containDownLoadStatus, compositeDirectoryLoadListener);
                            } else {
                                if (compositeDirectoryLoadListener != null) {
                                    // This error is sent on the pool thread, not posted to the
                                    // main looper as the success path is.
                                    compositeDirectoryLoadListener.onError("");
                                }
                            }
                            final long newEndTime = System.currentTimeMillis();
                            LogUtils.info(" 当前程序耗时：" + (newEndTime - newBeginTime) + "ms");
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Reached only for exceptions while building the request on the calling thread. The
            // listener gets onError with an empty message.
            if (compositeDirectoryLoadListener != null) {
                compositeDirectoryLoadListener.onError("");
            }
        }
    }

    /**
     * @param activity
     * @param bookId
     * @param pageNum  分页目录页码
     * @param containDownLoadStatus
     * @param compositeDirectoryLoadListener
     */
    public void requestDirectoryPage(final AppCompatActivity activity, final String bookId, int pageNum, String gzip, final boolean containDownLoadStatus, final DirectoryCallback compositeDirectoryLoadListener) {
        try {
            LogUtils.trace();
            final long beginTime = System.currentTimeMillis();
            // Same flow as requestDirectory, but fetches the one directory page given by pageNum
            // and passes gzip through to BookDirectoryRequest.
            BookDirectoryRequest bookDirectoryRequest = new BookDirectoryRequest(activity, bookId, pageNum, "1", gzip, new RequestCallback() {
                @Override
                public void onFailure(String errorMsg) {
                    LogUtils.debug("errorMsg:" + errorMsg);
                    if (compositeDirectoryLoadListener != null) {
                        compositeDirectoryLoadListener.onError(errorMsg);
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    final long requestEndTime = System.currentTimeMillis();
                    LogUtils.info(" 当前程序耗时 request：" + (requestEndTime - beginTime) + "ms");

                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final long newBeginTime = System.currentTimeMillis();
                            BookDirectoryList bookDirectoryList = (BookDirectoryList) object;

                            // As in requestDirectory, a response goes on to saveDirectoryAsync,
                            // while a null response gives onError on the pool thread.
                            if (object != null) {
                                LogUtils.debug("directoryCacheListener object is not null");
                                getInstance().saveDirectoryAsync(bookId, bookDirectoryList, containDownLoadStatus, compositeDirectoryLoadListener);
                            } else {
                                LogUtils.debug("directoryCacheListener fail");
                                if (compositeDirectoryLoadListener != null) {
                                    compositeDirectoryLoadListener.onError("");
                                }
                            }
                            final long newEndTime = System.currentTimeMillis();
                            LogUtils.info(" 当前程序耗时：" + (newEndTime - newBeginTime) + "ms");
                        }
                    });
                }

            });

        } catch (Exception e) {
            if (compositeDirectoryLoadListener != null) {
                compositeDirectoryLoadListener.onError("");
            }
        }
    }


    /**
     * A null list is reported through onError right away on the calling thread. Otherwise marking
     * and saving run on a pool thread, and onSuccess is posted to the main looper after
     * saveDirectory returns.
     */
    public void saveDirectoryAsync(final String bookId, final BookDirectoryList bookDireoctoryList, final boolean containDownLoadStatus, final DirectoryCallback compositeDirectoryLoadListener) {
        LogUtils.debug("saveAsyDirctoryByBookId bookid:" + bookId);
        try {
            if (bookDireoctoryList != null) {
                TaskExecutor.getInstance().execute((new Runnable() {
                    @Override
                    public void run() {
                        final long beginTime = System.currentTimeMillis();
                        final List<BookDirectoryInfo> needDownloadDirectoryList = bookDireoctoryList.getList();
                        bookDireoctoryList.setList(needDownloadDirectoryList);

                        // The working copy holds the same entries as the original list. When
                        // containDownLoadStatus is false, the listener receives the original list
                        // while the copy is what gets saved.
                        CopyOnWriteArrayList<BookDirectoryInfo> needDownloadDirecoryTyList = new CopyOnWriteArrayList<BookDirectoryInfo>();
                        needDownloadDirecoryTyList.addAll(needDownloadDirectoryList);


                        // 只有containDownLoadStatus等于true的时候，才需要查询本地章节下载情况
                        if (containDownLoadStatus) {
                            // When statuses are wanted, the marked copy replaces the list in the
                            // result, so the listener and the saved data share one list object.
                            needDownloadDirecoryTyList = DownloadDirectoryManager.getInstance().markDownloadedChapters(bookId, needDownloadDirecoryTyList);
                            bookDireoctoryList.setList(needDownloadDirecoryTyList);
                        }

                        // Saving runs before the success post, so saveDirectory has returned by
                        // the time onSuccess reaches the listener.
                        saveDirectory(bookId, needDownloadDirecoryTyList);

                        if (compositeDirectoryLoadListener != null) {
                            // 确保返回数据主线程
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    compositeDirectoryLoadListener.onSuccess(bookDireoctoryList);
                                }
                            });
                        }

                        final long endTime = System.currentTimeMillis();
                        LogUtils.info(" 当前程序耗时：" + (endTime - beginTime) + "ms");
                    }
                }));
            } else {
                if (compositeDirectoryLoadListener != null) {
                    compositeDirectoryLoadListener.onError("");
                }
                return;
            }
        } catch (Exception e) {
            // An exception thrown while scheduling is reported as onError with an empty message.
            if (compositeDirectoryLoadListener != null) {
                compositeDirectoryLoadListener.onError("");
            }
            return;
        }

    }


    public void saveDirectory(String bookId, CopyOnWriteArrayList<BookDirectoryInfo> needDownloadDirecoryTyList) {
        LogUtils.debug("saveDirctoryByBookId bookid:" + bookId);

        final long startTime = System.currentTimeMillis();

        // Passes null as the network list, so mergeDirectory returns the given list and exactly
        // that list is saved. The elapsed time is logged afterwards.
        prepareDownloadTask(bookId, null, needDownloadDirecoryTyList);

        final long endTime = System.currentTimeMillis();
        LogUtils.info(" 当前程序耗时：" + (endTime - startTime) + "ms");
    }


    public void prepareDownloadTask(final String bookId, List<BookDirectoryInfo> networkDirectoryList, CopyOnWriteArrayList<BookDirectoryInfo> cacheDirectoryList) {
        LogUtils.trace();

        CopyOnWriteArrayList<BookDirectoryInfo> mergedList = mergeDirectory(networkDirectoryList, cacheDirectoryList);
        // A null or empty list ends here, so nothing is written to the database.
        if (mergedList == null || mergedList.size() <= 0) {
            return;
        }

        DownloadTaskRecord downloadTaskRecord = new DownloadTaskRecord();
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        // The record is bound to the info before the list is set on it. The info, holding the full
        // list, is what reaches startDownloadTask.
        downloadTaskRecord.bind(downloadTaskInfo);
        downloadTaskInfo.setTotalDirectList(mergedList);

        startDownloadTask(bookId, downloadTaskInfo);

    }


    public void refreshDirectory(final AppCompatActivity activity, final String bookId) {
        // Reads the cache without download statuses. Only when the cache holds nothing, or an
        // error is reported, is the full directory fetched, with no listener, so the fetched
        // directory is saved but nobody is notified.
        getInstance().loadCachedDirectory(bookId, false, new DirectoryCallback() {
            @Override
            public void onSuccess(BookDirectoryList mBookDirectoryList) {
                // 如果缓存目录为空则请求目录
                if (mBookDirectoryList == null) {
                    requestDirectory(activity, bookId, false, null);
                }
            }

            @Override
            public void onError(String errorMsg) {
                requestDirectory(activity, bookId, false, null);
            }
        });
    }


    public void startDownloadTask(String bookId, DownloadTaskInfo downloadTaskInfo) {
        // Writes the whole directory list for this book under the current user's name. Nothing
        // else is started here.
        LogUtils.trace();

        // 将目录信息保存到数据库, on the calling pool thread, so saveDirectoryAsync reports success
        // only once a cache read finds the directory
        new BookDirectoryDao().saveChapters(downloadTaskInfo.getTotalDirectList(), bookId, new UserManager().getUsername(), true);

    }
}
