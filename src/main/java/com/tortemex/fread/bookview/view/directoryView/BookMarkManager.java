/*
 * Runs bookmark database work off the main thread. Each public method wraps its work in a DbTask
 * and hands it to DbTaskRunner, which starts an AsyncTask right away. runInBackground runs on a
 * worker thread with a fresh BookMarkDao, and onResult is delivered on the main thread to the
 * optional ResultCallback. Deletes and inserts report null; queries report the list returned by
 * the DAO.
 */
package com.tortemex.fread.bookview.view.directoryView;

import android.content.Context;
import android.os.AsyncTask;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.database.BookMarkDao;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

import app.bookview.layout.ChapterLayout;

/**
 * 书签数据库管理类
 */
public class BookMarkManager {

    private BookMarkManager() {

    }

    private static BookMarkManager instance;

    /**
     * Synchronized so concurrent first calls still create one instance, made lazily on first use.
     */
    public synchronized static BookMarkManager getInstance() {
        if (instance == null) {
            instance = new BookMarkManager();
        }

        return instance;
    }

    //删除
    public void deleteBookmark(final int id, final ResultCallback callback){
        // The callback is optional; with null the delete runs without any notification.
        new DbTaskRunner(new DbTask() {
            @Override
            public Object runInBackground() {
                BookMarkDao dao = new BookMarkDao();
                dao.deleteById(id);
                return null;
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    //查询书签list
    public void queryBookmarks(final String bookId, final ResultCallback callback){
        // The callback receives the list typed as Object and has to cast it to List<BookMarkInfo>.
        new DbTaskRunner(new DbTask() {
            @Override
            public Object runInBackground() {
                BookMarkDao dao = new BookMarkDao();
                List<BookMarkInfo> marks = dao.getByBookId(bookId);
                return marks;
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    //测试插入书签数据
    public void insertTestBookmarks(final String bookId, final ResultCallback callback){
        new DbTaskRunner(new DbTask() {
            @Override
            public Object runInBackground() {
                BookMarkDao dao = new BookMarkDao();

                List<BookMarkInfo> marks = new ArrayList<>();

                // Inserts 15 bookmarks in one batch: for i from 0 to 14, chapters 5 to 19 with
                // offsets 15 to 29 and placeholder names and first lines.
                for (int i = 0; i < 15; i++){
                    BookMarkInfo bookMark = new BookMarkInfo();
                    bookMark.setBookId(bookId);
                    bookMark.setChapterNum(i+5);//章节序号
                    bookMark.setOffset(i+15);//偏移量
                    bookMark.setChapterName("i=="+i);//章节名称
                    bookMark.setFirstLine("ixxxx" +i);//首行内容
                    bookMark.setTime(CommonUtils.currentTime());//添加时间
                    marks.add(bookMark);
                }

                dao.insertAll(marks);
                return null;
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    //添加书签
    public void addBookmark(final String bookId, final ChapterLayout chapter, final ResultCallback callback){
        new DbTaskRunner(new DbTask() {
            @Override
            public Object runInBackground() {
                // Chapter number, offset, name and the text of the first laid-out line are read
                // from the chapter when the background task runs, not when this method is called.
                // The chapter therefore has to keep its layout until then.
                BookMarkDao dao = new BookMarkDao();

                BookMarkInfo bookMark = new BookMarkInfo();
                bookMark.setBookId(bookId);
                bookMark.setChapterNum(chapter.getChapterInfo().getChapterNum());//章节序号
                bookMark.setOffset(chapter.getChapterInfo().getChapterOffset() * 2);//偏移量
                bookMark.setChapterName(chapter.getChapterInfo().getChapterName());//章节名称
                bookMark.setFirstLine(chapter.getLine(0).toString());//首行内容
                bookMark.setTime(CommonUtils.currentTime());//添加时间

                List<BookMarkInfo> marks = new ArrayList<>();
                marks.add(bookMark);

                dao.insertAll(marks);
                return null;
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) callback.onResult(result);
            }
        });
    }


    public interface DbTask {

        /**
         * Runs on a worker thread, and its return value is passed unchanged to onResult.
         */
        Object runInBackground();

        /**
         * Called on the main thread after runInBackground finishes.
         */
        void onResult(Object result);
    }

    public interface ResultCallback {

        void onResult(Object result);
    }


    public static class DbTaskRunner{
        private Context context;
        private DbTask task;

        /**
         * Constructing a runner starts the work at once, so callers need not keep the instance.
         * Each runner executes one task through AsyncTask.execute.
         */
        public DbTaskRunner(DbTask dbTask) {
            context = this.context;
            this.task = dbTask;
            new AsyncTask<String, Integer, Object>() {

                @Override
                protected Object doInBackground(String... params) {
                    return dbTask.runInBackground();
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    task.onResult(result);
                }

            }.execute();
        }
    }
}
