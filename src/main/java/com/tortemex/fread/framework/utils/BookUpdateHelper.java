/*
 * Keeps chapter-update data for bookshelf books so the UI can show badges and store new chapter
 * totals. loadUpdateInfo must succeed first: its request callback replaces the cached list, sets
 * dataLoaded and notifies the caller. refreshUpdateBadge and applyUpdate return without doing
 * anything until that flag is set. Both find a book's entry through findUpdateInfo and compare the
 * server chapter count with the local one. The cache and the flag belong to one helper instance,
 * so the load and the later calls have to use the same object.
 */
package com.tortemex.fread.framework.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import app.request.BookUpdateInfoRequest;
import callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateHelper {
    /**
     * Replaced wholesale on each successful load; entries from an earlier response are cleared
     * before the new ones are added.
     */
    private List<BookUpdateInfo> updateInfos = new ArrayList<>();
    /**
     * Stays false after a failed request, so a failed load keeps badges and updates switched off
     * rather than leaving them working on partial data.
     */
    private boolean dataLoaded;

    public void loadUpdateInfo(AppCompatActivity activity, List<BookInfo> books, final UpdateLoadCallback callback) {
        LogUtils.trace();
        // With no books, no request is sent and callback.onLoaded is never called.
        if (books == null || books.isEmpty()) {
            return;
        }
        LogUtils.trace();

        new BookUpdateInfoRequest(activity, books, new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                // A failed request only logs, so the caller's UpdateLoadCallback gets no signal in
                // that case.
                LogUtils.error("errorMsg:" + errorMsg);
            }

            @Override
            public void onSuccess(Object result) {
                LogUtils.trace();
                updateInfos.clear();
                // The result is cast unchecked to a list of BookUpdateInfo; the request is
                // expected to deliver that type.
                updateInfos.addAll((List<BookUpdateInfo>) result);
                dataLoaded = true;
                callback.onLoaded();
            }
        });
    }

    public interface UpdateLoadCallback {
        void onLoaded();
    }

    public interface UpdateApplyCallback {
        void onDone();
    }

    /**
     * Returns the first entry with the same book id whose type pairs with the book's type, or null
     * when nothing pairs or the cache is empty.
     */
    private BookUpdateInfo findUpdateInfo(BookInfo bookInfo) {
        if (updateInfos == null || updateInfos.isEmpty()) {
            return null;
        }
        BookUpdateInfo updateInfo = null;
        for (BookUpdateInfo info : updateInfos) {
            // Book and server types are numbered differently: local type 0 pairs with server type
            // 2, 1 with 1, and 2 with 3. For example, a type 2 book only matches an entry of type
            // 3 with the same id.
            if (
                info.getBookId().equals(bookInfo.getBookId()) &&
                (
                    bookInfo.getType() == 0 && info.getType() == 2 ||
                    bookInfo.getType() == 1 && info.getType() == 1 ||
                    bookInfo.getType() == 2 && info.getType() == 3
                )
            ) {
                updateInfo = info;
                break;
            }
        }
        return updateInfo;
    }

    public void refreshUpdateBadge(BookInfo book, View ImageView_Update_Bookshelf_Left) {
        if (!dataLoaded) {
            return;
        }
        // 查找更新信息
        BookUpdateInfo info = findUpdateInfo(book);
        // 是否有更新
        boolean hasUpdate = info != null && info.getChapterTotalNum() > book.getChapterTotalSize();
        if (hasUpdate) {
            ImageView_Update_Bookshelf_Left.setVisibility(View.VISIBLE);
        } else {
            ImageView_Update_Bookshelf_Left.setVisibility(View.GONE);
        }
    }

    /**
     * 应用更新
     */
    public void applyUpdate(BookInfo bookInfo, int type, UpdateApplyCallback callback) {
        LogUtils.trace();
        if (!dataLoaded) {
            return;
        }
        BookUpdateInfo info = findUpdateInfo(bookInfo);
        if (info == null) {
            return;
        }
        LogUtils.trace();
        if (type == 0) {
            LogUtils.trace();
            BookInfo book = new AudioBookTable().findBook(bookInfo.getBookId());
            // A missing record still completes the flow for the caller; execution continues, but
            // the following condition requires a non-null book.
            if (book == null) { // 未找到对应书籍时直接回调
                LogUtils.trace();
                if (callback != null) {
                    callback.onDone();
                }
            }
            if (book != null && info.getChapterTotalNum() > book.getChapterTotalSize()) {
                book.setChapterTotalSize(info.getChapterTotalNum());
                // 更新书籍章节总数
                new AudioBookTable().updateBook(book, true);
                LogUtils.trace();
                if (callback != null) {
                    callback.onDone();
                }
            }
        } else if (type == 1) {
            BookInfo book = new AudioBookTable().findAudioBook(bookInfo.getBookId());
            if (book != null && info.getChapterTotalNum() > book.getChapterTotalSize()) {
                book.setChapterTotalSize(info.getChapterTotalNum());
                // 更新书籍章节总数
                new AudioBookTable().updateBook(book, true);
            }
        } else {
            LogUtils.trace();
            BookInfo book = new AudioBookTable().findBook(bookInfo.getBookId());
            if (book != null && info.getChapterTotalNum() > book.getChapterTotalSize()) {
                book.setChapterTotalSize(info.getChapterTotalNum());
                // 更新书籍章节总数
                new AudioBookTable().updateBook(book, true);
            }
        }
        // This runs on every branch once an entry was found, so the caller's BookInfo takes the
        // server total even when the stored record was not changed.
        bookInfo.setChapterTotalSize(info.getChapterTotalNum());
    }
}
