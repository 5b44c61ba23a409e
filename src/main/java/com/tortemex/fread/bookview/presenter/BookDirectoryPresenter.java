/*
 * Loads a book's chapter directory and reports it to an MvpView under "ACTION_GET_DIR_INFO".
 * loadDirectory either goes straight to the network when forced, or first reads the cached
 * directory. The network is used as a fallback when the cache read errors or yields a null or
 * empty list. Both paths go through the DownloadDirectoryManager singleton. The presenter keeps
 * its own view field, set by the constructor and setView. Every callback checks it for null, so
 * clearing it drops later results and also stops the cache-to-network fallback.
 */
package com.tortemex.fread.bookview.presenter;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.MvpView;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.mvp.BasePresenter;

public class BookDirectoryPresenter extends BasePresenter<MvpView> {

    /**
     * Read by each callback at the moment it fires, not when the load began, so setView between
     * start and callback changes who receives the result.
     */
    private MvpView view;

    public BookDirectoryPresenter(MvpView view) {
        this.view = view;
    }

    /**
     * 先读取缓存目录，缓存失败或目录为空时再请求网络
     */
    private void loadDirectoryCached(final AppCompatActivity activity, final String bookId) {

        DownloadDirectoryManager.getInstance().loadCachedDirectory(bookId, true, new DownloadDirectoryManager.DirectoryCallback() {
            @Override
            public void onError(String message) {
                // A cache error is never shown to the user; it only triggers a network load, and
                // only while a view is set.
                if (view != null) {
                    loadDirectoryFromNet(activity, bookId);
                }
            }

            @Override
            public void onSuccess(BookDirectoryList bookDirectoryList) {
                if (view != null) {
                    // A list that is null or has 0 entries counts as a cache miss and falls
                    // through to the network.
                    if (bookDirectoryList != null && bookDirectoryList.getList() != null && !bookDirectoryList.getList().isEmpty()) {
                        view.showValue("ACTION_GET_DIR_INFO", bookDirectoryList);
                        return;
                    }
                    loadDirectoryFromNet(activity, bookId);
                }
            }
        });
    }

    private void loadDirectoryFromNet(final AppCompatActivity activity, final String bookId) {
        DownloadDirectoryManager.getInstance().requestDirectory(activity, bookId, true, new DownloadDirectoryManager.DirectoryCallback() {
            @Override
            public void onError(String message) {
                if (view != null) {
                    // The manager gives only a message, so the code is fixed at 0.
                    view.showCodedMessage("ACTION_GET_DIR_INFO", 0, message);
                }
            }

            @Override
            public void onSuccess(BookDirectoryList bookDirectoryList) {
                if (view != null) {
                    // Unlike the cache path, the network result is passed on without any null or
                    // empty check.
                    view.showValue("ACTION_GET_DIR_INFO", bookDirectoryList);
                }
            }
        });
    }

    public void loadDirectory(final AppCompatActivity activity, final String bookId, boolean isForce) {
        // When true, the cache is skipped entirely.
        if (isForce) {
            loadDirectoryFromNet(activity, bookId);
        } else {
            loadDirectoryCached(activity, bookId);
        }
    }

    public void setView(MvpView view) {
        this.view = view;
    }
}
