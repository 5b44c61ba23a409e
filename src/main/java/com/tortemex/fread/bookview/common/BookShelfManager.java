/*
 * Shelf operations on locally stored books. Each one wraps its storage work, done through
 * BookStorage or AudioBookTable, in a BackgroundTask whose compute does the work and whose
 * onResult reports back. One shared instance is created lazily. Reads pass their value to an
 * optional ResultCallback as a plain Object, so callers must cast it. Writes and deletes report
 * nothing; addToShelfWithToast can at most show a toast.
 */
package com.tortemex.fread.bookview.common;

import com.melrevia.common.utils.BackgroundTask;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理图书信息，在本地保存图书信息。
 */
public class BookShelfManager {
    private static BookShelfManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BookShelfManager getInstance() {
        if (instance == null) {
            instance = new BookShelfManager();
        }
        return instance;
    }

    /**
     * Insert the newly added book into the shelf
     *
     */
    public void addShelfHistory(final BookInfo bookInfo, final ResultCallback callback) {
        LogUtils.info("addShelfHistory");
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public Object compute() {
                // 判断数据库中是否已经有该书籍
                BookInfo findBook = new AudioBookTable().queryBook(bookInfo.getBookId());
                // An existing record is returned as it is: its time is not refreshed and nothing
                // is written.
                if (findBook != null) {//数据库中已存在该书籍
                    return findBook;
                } else {//数据库中没有该书
                    if (bookInfo != null) {
                        // The single book is wrapped in a list because saveBooksToDb takes a list.
                        List<BookInfo> bookList = new ArrayList<>();
                        bookList.add(bookInfo);
                        // The time is stamped before the save, so the stored row carries the new
                        // time.
                        bookInfo.setTime(CommonUtils.getCurrentTime());//更新时间
                        // 保存信息到数据库
                        BookStorage.saveBooksToDb(bookList, true);
                    }
                }
                // A newly saved book comes back as null, so a null result means the book was
                // inserted rather than found.
                return null;
            }

            @Override
            public void onResult(Object result) {
                // The callback is optional; null just skips the notification.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Insert recommended book to the database
     *
     * @param bookList recommended book list
     */
    public void addRecommendHistoryList(final List<BookInfo> bookList) {
        LogUtils.info("addRecommandShelfHistoryList");
        new BackgroundTask(new BackgroundTask.TaskCallback() {

            @Override
            public Object compute() {
                // Recommended books go through insertOrUpdateBooks with false, while shelf saves
                // pass true.
                BookStorage.saveRecommendBooks(bookList);
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
    }

    /**
     * Add book object to shelf
     *
     * @param bookList Book list
     */
    public void addToShelf(List<BookInfo> bookList) {
        // Same save as addToShelfWithToast, with the toast turned off.
        addToShelfWithToast(bookList, false);
    }

    /**
     * Add book object to shelf
     *
     * @param bookList  添加的书籍集合
     * @param showToast 是否需要显示toast
     */
    public void addToShelfWithToast(final List<BookInfo> bookList, final boolean showToast) {
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public Object compute() {
                BookStorage.saveBooksToDb(bookList, true);
                return null;
            }

            @Override
            public void onResult(Object result) {
                // The toast comes from onResult, after the save step, and only when showToast is
                // true.
                if (showToast) {
                    ToastUtils.showToast("添加成功");
                }
            }
        });
    }

    /**
     * Delete the book from the shelf and delete the corresponding book information
     *
     * @param bookId The book id
     */
    public void deleteBook(final String bookId) {
        new BackgroundTask(new BackgroundTask.TaskCallback() {

            @Override
            public Object compute() {
                // The book's download task is stopped first. Its shelf row, directory records,
                // chapter records and folder are then removed, in that order.
                DirectoryManager.getInstance().stopDownloadTaskByBookId(bookId);

                // 删除数据库信息并且删除文件夹下的所有信息
                BookStorage.removeFromDb(bookId);
                // deleteBookFiles catches its own exceptions, so a failure there does not reach
                // this task.
                BookStorage.deleteBookFiles(bookId);
                return null;
            }

            @Override
            public void onResult(Object result) {
            }
        });
    }

    /**
     * 获取这本书的信息
     *
     * @param bookId   书籍Id
     * @param callback 回调接口
     */
    public void getBookInfo(final String bookId, final ResultCallback callback) {
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public Object compute() {
                // Passes the stored BookInfo, or whatever queryBook returns for an unknown id, to
                // the callback.
                BookInfo bookInfo = BookStorage.findBook(bookId);
                return bookInfo;
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Query shelf history
     */
    public void queryShelfHistory(final ResultCallback callback) {
        new BackgroundTask(new BackgroundTask.TaskCallback() {

            @Override
            public Object compute() {
                // The list from queryAllBooks reaches the callback typed as Object, and callers
                // cast it to List<BookInfo>.
                return BookStorage.loadAllBooks();
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Update shelf recommend history
     */
    public void updateRecommendHistory(final String bookId) {
        LogUtils.info("updateShelfRecommendHistory");
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public Object compute() {
                // Resets this book's stored chapter to 0.
                BookStorage.updateBookChapter(bookId, 0);
                BookStorage.findBook(bookId);
                return null;
            }

            @Override
            public void onResult(Object object) {
            }
        });
    }

    /**
     * Receives a BookInfo from getBookInfo and addShelfHistory and the book list from
     * queryShelfHistory, all typed as Object.
     */
    public interface ResultCallback {
        void onResult(Object object);
    }

}
