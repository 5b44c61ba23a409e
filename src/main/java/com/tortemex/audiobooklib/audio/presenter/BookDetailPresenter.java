/*
 * Fetches an album's detail from the server and passes the resulting book to an AudioPlayView,
 * after setting its part page size from the response's extended data. loadBookDetail starts the
 * request and cancel aborts it. openVipChapter chooses which chapter to open in album buy mode and
 * reports that chapter and its index to the view.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.audiobooklib.audio.PlaybackManager;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import app.audio.view.AudioPlayView;
import app.book.AlbumDetailRequest;

import java.util.List;

public class BookDetailPresenter extends BasePresenter<AudioPlayView> implements Cancelable {

    /**
     * Holds the most recent request so that cancel can abort it. Each load replaces it.
     */
    private AlbumDetailRequest request;

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;

    public BookDetailPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    private void requestBookDetail(String bookId) {
        request = new AlbumDetailRequest(bookId);
        request.sendRequest(lifecycle, new JsonResultCallback<BookDetailBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                LogUtils.debug("HttpObserver onCancel");
                if (isViewAttached()) {
                    getView().showMessage("API_GET_BOOK");
                } else {
                    LogUtils.debug("HttpObserver onCancel not isViewAttached");
                }
            }

            @Override
            public void onSuccess(BookDetailBean result) {
                LogUtils.trace();
                if (isViewAttached() && result != null) {
                    BookIBean book = result.getBookInfo();
                    BookDetailBean.PageBean pageBean = result.getExtended();
                    if (book != null) {
                        // When the response has no extended section, the page size falls back to
                        // 20. AlbumDirectoryPresenter's showNumberPages divides the part count by
                        // this value.
                        book.setPagesize(pageBean == null ? 20 : pageBean.getPartPageSize());
                    }
                    // This runs whenever the result is non-null, so the view can receive a null
                    // book.
                    getView().onBookLoaded(book);
                }
            }

            @Override
            public void onFailed(int mCode, String mDesc) {
                LogUtils.debug("code:" + mCode);
                LogUtils.debug("desc:" + mDesc);
                if (isViewAttached()) {
                    // Code 104 shows the low-frame screen, but only when the view is an
                    // AlbumDetailActivity. Other codes, or other view types, go to
                    // showCodedMessage together with the code and the description.
                    if (104 == mCode && null != getView()
                            && getView() instanceof AlbumDetailActivity) {
                        ((AlbumDetailActivity) getView()).showBookLowFrame();
                    } else {
                        getView().showCodedMessage("API_GET_BOOK", mCode, mDesc);
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (request != null)
            request.cancelRequest();
    }

    /**
     * Only bookId drives the request, and the outcome reaches the view through the callbacks in
     * requestBookDetail.
     */
    public void loadBookDetail(String bookId, PlaybackManager playbackManager) {
        requestBookDetail(bookId);
    }

    public void openVipChapter(BookIBean book, List<BookDirectoryBean> chapters, PlaybackManager playbackManager, BookDirectoryBean chapter) {
        // A null book, or null or empty chapters, reports nothing to the view.
        if (null != book && null != chapters && chapters.size() > 0) {
            // first VIP chapter not yet paid for, otherwise the first chapter
            int pos = 0;
            // Example: for chapters free, paid VIP and unpaid VIP, pos becomes 2. If no chapter is
            // an unpaid VIP, pos stays 0.
            for (int i = 0; i < chapters.size(); i++) {
                if (null != chapters.get(i) && chapters.get(i).getIsVipChapter() && !chapters.get(i).getIsPay()) {
                    pos = i;
                    break;
                }
            }
            getView().onChapterSelected(BatchBuyHelper.BUY_MODE_ALBUM,false, book, chapters.get(pos), pos);
        }
    }
}
