/*
 * Loads an album's detail and then its chapter directory for a PlayDetailActivity, pairing the
 * directory with the locally cached listening position. loadBookDetail fetches the book, sets its
 * part page size and, when a book came back, calls loadDirectory. Once chapters arrive,
 * loadDirectory reads the cache and calls onDirectoryLoaded with the chapters, the resumed chapter
 * or null, and the book. The failure paths cast the view to PlayDetailActivity to read an error
 * string, so the view must be that activity. cancel aborts the directory request.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDetailBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.database.dao.AudioBookCacheManager;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import app.audio.view.DirectoryView;
import app.book.AlbumDetailRequest;
import app.book.AudioDirectoryRequest;

import java.util.List;

public class PlayDetailPresenter extends BasePresenter<DirectoryView> implements Cancelable {

    private AudioDirectoryRequest directoryRequest;

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;

    /**
     * Replaced on every call to loadBookDetail.
     */
    private AlbumDetailRequest bookRequest;

    public PlayDetailPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Works like the lookup in AlbumDirectoryPresenter, but copies only the cached progress into
     * the matching chapter and leaves its playing flag alone. A null cache, null cached id, null
     * list or no match gives null.
     */
    private BookDirectoryBean findChapterByCache(AudioBookCacheInfo audioCacheInfo, List<BookDirectoryBean> chapters) {
        BookDirectoryBean chapter = null;
        do {
            if (audioCacheInfo == null || audioCacheInfo.getChapterId() == null
                    || chapters == null) {
                break;
            }
            for (BookDirectoryBean chapterTmp : chapters) {
                if (chapterTmp == null || !audioCacheInfo.getChapterId().equals(chapterTmp.getChapterId())) {
                    continue;
                }
                chapter = chapterTmp;
                chapter.setProgress(audioCacheInfo.getProgress());
                break;
            }
        } while (false);
        return chapter;
    }

    @Override
    public void cancel() {
        if (directoryRequest != null) {
            directoryRequest.cancelRequest();
        }
    }

    /**
     * The directory is requested only after this detail request succeeds with a non-null book.
     */
    public void loadBookDetail(boolean fromBookshelf, String bookId) {
        bookRequest = new AlbumDetailRequest(bookId);
        bookRequest.sendRequest(lifecycle, new JsonResultCallback<BookDetailBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().showMessage("API_GET_BOOK");
                }
            }

            @Override
            public void onSuccess(BookDetailBean result) {
                LogUtils.trace();
                if (isViewAttached()) {
                    LogUtils.debug("mActivity=== success");
                    if (isViewAttached()) {
                        BookIBean book = null;
                        if (result != null) {
                            book = result.getBookInfo();
                            BookDetailBean.PageBean pageBean = result.getExtended();
                            if (book != null) {
                                // When the response has no extended section, the page size falls
                                // back to 20.
                                book.setPagesize(pageBean == null ? 20 : pageBean.getPartPageSize());
                            }
                        }
                        // A null result or a null book shows the network-failure toast, and the
                        // directory is not requested.
                        if (book != null) {
                            loadDirectory(book);
                        } else {
                            ToastUtils.showErrorToast(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                        }
                    } else {
                        LogUtils.trace();
                    }
                }
            }

            @Override
            public void onFailed(int mCode, String mDesc) {
                LogUtils.debug("code:" + mCode);
                LogUtils.debug("desc:" + mDesc);
                if (isViewAttached()) {
                    // The toast appears for every failure code. After it, code 104 shows the
                    // low-frame empty state, and any other code only hides loading.
                    ToastUtils.showErrorToast(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    if (104 == mCode && null != (PlayDetailActivity) getView()
                            && (PlayDetailActivity) getView() instanceof PlayDetailActivity) {
                        ((PlayDetailActivity) getView()).showLowFrameEmpty();
                    } else {
                        getView().hideLoading();
                    }
                }
            }
        });
    }

    public void loadDirectory(BookIBean book) {
        String bookId = "";
        if (book != null && book.getBookId() != null) {
            bookId = book.getBookId();
        }
        // In the argument positions where AlbumDirectoryPresenter passes the page count, directory
        // title and page size, this call passes "0", the book's total part number as text, and 0.
        directoryRequest = new AudioDirectoryRequest(
                bookId, "0", "" + book.getTotalPartNum(),
                0);
        directoryRequest.sendRequest(lifecycle, new JsonResultCallback<BookDirectoryList>() {
            @Override
            public void onCancelTask() {
                LogUtils.trace();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_POST_AUDIO_DIRECTORY");
                }
            }

            @Override
            public void onFailed(int mCode, String mDesc) {
                LogUtils.debug("code:" + mCode);
                LogUtils.debug("desc:" + mDesc);
                if (isViewAttached()) {
                    ToastUtils.showErrorToast(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(BookDirectoryList result) {
                LogUtils.trace();
                // A null result triggers neither a failure callback nor a toast.
                if (isViewAttached() && result != null) {
                    final List<BookDirectoryBean> chapters = result.getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        // book is the method parameter captured by this callback. A blank id
                        // reports failure, because the cache lookup is keyed by that id.
                        if (book == null || StringHelper.isBlank(book.getBookId())) {
                            getView().onDirectoryLoadFailed();
                        } else {
                            AudioBookCacheManager.getInstance().loadBook(book.getBookId(),
                                    new AudioBookCacheManager.ResultCallback() {
                                        @Override
                                        public void onResult(Object obj) {
                                            // A missing cache entry gives a null chapter, which
                                            // onDirectoryLoaded receives as having no resume
                                            // point.
                                            AudioBookCacheInfo audioCacheInfo = (AudioBookCacheInfo) obj;
                                            BookDirectoryBean chapter = findChapterByCache(audioCacheInfo, chapters);
                                            getView().onDirectoryLoaded(chapters, chapter, book);
                                        }
                                    });
                        }
                    } else {
                        // A null or empty chapter list reports a load failure and also shows the
                        // network-failure toast.
                        getView().onDirectoryLoadFailed();
                        ToastUtils.showErrorToast(((PlayDetailActivity) getView()).getResources().getString(R.string.fy_error_net_fail));
                    }
                }
            }
        });
    }

    /**
     * Copies the playing and prepared flags from selected onto the chapter with the same id, and
     * resets progress and both flags on every other non-null chapter. Example: for ids a, b, c
     * with b selected, 1 is returned. A null selected, blank id or empty list changes nothing and
     * returns 0, and so does a selection with no match.
     */
    public int markPlayingChapter(List<BookDirectoryBean> chapters, BookDirectoryBean selected) {
        int pos = 0;
        for (int i = 0; selected != null && !StringHelper.isBlank(selected.getChapterId())
                && chapters != null && chapters.size() > 0
                && i < chapters.size(); i++) {
            BookDirectoryBean chapter = chapters.get(i);
            if (chapter != null) {
                if (selected.getChapterId().equals(chapter.getChapterId())) {
                    chapter.isPLaying = selected.isPLaying;
                    chapter.isPrepared = selected.isPrepared;
                    pos = i;
                } else {
                    chapter.setProgress(0l);
                    chapter.isPrepared = false;
                    chapter.isPLaying = false;
                }
            }
        }
        return pos;
    }

}
