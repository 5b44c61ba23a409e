/*
 * Reads and writes a book's chapter directory through BookDirectoryDao. The async read and the
 * save hand their work to the shared TaskExecutor, while readDirectoryFromDb runs on the caller's
 * thread. A read delivers its result only through ReadCallback, as the List that loadChapters
 * returns, typed as Object.
 */
package com.tortemex.fread.bookview.view.download.util;

import com.tortemex.fread.bookview.view.download.thread.TaskExecutor;
import com.tortemex.fread.commonlib.database.BookDirectoryDao;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.List;

/**
 * 保存章节到数据库的工具类
 */
public class DirectoryDbUtils
{

    /**
     * 异步从数据库读取章节目录
     */
    public static void readDirectoryFromDbAsync(String bookId, ReadCallback callback)
    {
        // Both the load and the callback run on the executor thread, so onResult is never called
        // on the thread that made this call.
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                readDirectoryFromDb(bookId, callback);
            }
        });
    }


    /**
     * 从数据库加载章节目录
     *
     * @param bookId
     * @param callback 读取完成后的回调
     */
    public static void readDirectoryFromDb(String bookId, ReadCallback callback)
    {
        LogUtils.info("readSycObjectFromDB bookId:" + bookId);
        List<BookDirectoryInfo> list = new BookDirectoryDao().loadChapters(bookId);
        // A null callback still performs the load, and the result is dropped.
        if (callback != null)
        {
            callback.onResult(list);
        }
    }

    /**
     * 保存章节目录到数据库
     */
    public static void saveDirectoryToDb(String bookId, List<BookDirectoryInfo> chapters)
    {
        final long startTime = System.currentTimeMillis();
        // The user name is read on the calling thread before the task is queued, and the saved
        // rows are stored with it.
        final String userId = new UserManager().getUsername();
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // 保存
                new BookDirectoryDao().saveChapters(chapters, bookId, userId, true);
            }
        });
        // The logged time covers only reading the user name and queuing the task, since the save
        // itself runs later on the executor.
        LogUtils.verbose(" 当前程序耗时：" + (System.currentTimeMillis() - startTime) + "ms");

    }

    /**
     * 数据库读取操作回调
     */
    public interface ReadCallback
    {
        void onResult(Object result);
    }

}
