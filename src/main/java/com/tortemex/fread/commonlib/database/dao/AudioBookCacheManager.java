/*
 * Wraps AudioBookDao reads and writes in BackgroundTask callbacks and hands a read's result to a
 * caller-supplied callback. getInstance lazily builds one shared manager under a class-level lock.
 */
package com.tortemex.fread.commonlib.database.dao;

import com.melrevia.common.utils.BackgroundTask;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;

public class AudioBookCacheManager {

    private static AudioBookCacheManager instance;

    public static synchronized AudioBookCacheManager getInstance() {
        if (instance == null) {
            instance = new AudioBookCacheManager();
        }
        return instance;
    }

    /**
     * The result is whatever AudioBookDao.getBook returns, null when the book has no row; a null
     * callback simply drops it.
     */
    public void loadBook(final String bookId, final ResultCallback callback) {
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public Object compute() {
                return AudioBookDao.getBook(bookId);
            }

            @Override
            public void onResult(Object o) {
                if (callback != null) {
                    callback.onResult(o);
                }
            }
        });
    }

    /**
     * Gives the caller no result or completion signal for the save.
     */
    public void saveBook(final AudioBookCacheInfo audioBookCacheInfo) {
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public Object compute() {
                AudioBookDao.saveBook(audioBookCacheInfo);
                return null;
            }

            @Override
            public void onResult(Object o) {

            }
        });
    }


    /**
     * The result arrives as Object, so callers cast it to AudioBookCacheInfo.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }
}
