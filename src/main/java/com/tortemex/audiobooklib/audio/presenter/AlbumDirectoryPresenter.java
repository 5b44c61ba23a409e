/*
 * Loads one page of an audiobook's chapter directory from the server and shows it in an
 * AudioShowView, along with a list of numbered part ranges. loadDirectory stores the book and
 * paging arguments, then calls requestDirectory. On success the chapters are kept in a field and
 * passed to applyDirectory, which looks up the locally cached listening position, marks the
 * matching chapter as playing, shows the directory and then calls showNumberPages. showNumberPages
 * needs the book that loadDirectory sets, and cancel aborts the request in flight.
 */
package com.tortemex.audiobooklib.audio.presenter;

import android.os.Looper;

import com.tortemex.audiobooklib.audio.adapter.NumberSelectAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.database.dao.AudioBookCacheManager;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.BasePresenter;
import app.book.AudioDirectoryRequest;
import contract.AudioShowView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDirectoryPresenter extends BasePresenter<AudioShowView> implements Cancelable {

    /**
     * Holds the chapter list from the latest successful directory response and stays null until
     * one arrives.
     */
    List<BookDirectoryBean> chapters = null;
    private AudioDirectoryRequest directoryRequest;
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    /**
     * Set by loadDirectory, then read later by applyDirectory's cache lookup and by
     * showNumberPages.
     */
    private BookIBean book;
    private String directoryTitle;
    private int partIndex;
    private int pageSize;
    private int pageCount;

    public AlbumDirectoryPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    private void applyDirectory(final AlbumDetailActivity activity,
                                final List<BookDirectoryBean> chapters,
                                final AudioShowView view,
                                BookDirectoryBean chapter) {
        // A null or empty chapter list shows nothing, and the number list is not built either.
        if (chapters != null && chapters.size() > 0) {
            // requestDirectory always passes a null chapter, so this path runs. The cache is read
            // asynchronously, and the callback checks attachment again because the view may have
            // detached in the meantime.
            if (chapter == null) {
                AudioBookCacheManager.getInstance().loadBook(book.getBookId(), new AudioBookCacheManager.ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (isViewAttached()) {
                            AudioBookCacheInfo audioCacheInfo = (AudioBookCacheInfo) obj;
                            if (audioCacheInfo != null) {
                                LogUtils.i("------ShowFragment", audioCacheInfo.getBookId() + audioCacheInfo.getProgress());
                            }
                            // This is null when there is no cache entry or no chapter matches, and
                            // showDirectory then gets no selected chapter.
                            BookDirectoryBean chapter = findChapterByCache(audioCacheInfo, chapters);
                            view.showDirectory(chapters, chapter);
                            showNumberPages(activity, view);
                        }
                    }
                });
            } else {
                view.showDirectory(chapters, chapter);
                showNumberPages(activity, view);
            }
        }
    }

    /**
     * Returns the first chapter whose id equals the cached chapter id, after writing the cached
     * progress into that shared bean and flagging it as playing. The do-while(false) lets the null
     * guard break straight to the single return. A null cache, null cached id, null list or no
     * match all give null.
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
                chapter.isPLaying = true;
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

    public void showNumberPages(AlbumDetailActivity activity, AudioShowView view) {
        if (null == book) {
            return;
        }
        // Splits the total part count into pages of pageSize and builds one NumberBean per page,
        // holding its 1-based first and last part numbers.
        int count = book.getTotalPartNum();
        int pageSize = book.getPagesize();
        // With zero parts the view is told to show no number list, passing null data and false.
        if (0 == count) {
            view.showNumberList(null, false);
        } else {
            // Example: count 45 and pageSize 20 give rest 5 and pageCount 2, raised to 3, so the
            // ranges are 1-20, 21-40 and 41-45.
            int rest = count % pageSize;     //余数
            int pageCount = count / pageSize;   //页数
            if (rest != 0) {
                pageCount += 1;                 //最后一页从不满排到满
            }

            ArrayList<NumberBean> datas = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                NumberBean bean = new NumberBean();
                int sartId = i * pageSize + 1;
                int endId = (i + 1) * pageSize;
                // This clamps the last page's end to the total count. In the example the third
                // page's endId of 60 becomes 45.
                if (i + 1 > pageCount || endId >= count) {
                    endId = count;
                }
                bean.setId(sartId);
                bean.setEndId(endId);
                // A page holding a single part gets a bare number as its title. For example, count
                // 41 with pageSize 20 makes the last title "41".
                if (sartId == endId) {
                    bean.setTitle(sartId + "");
                } else {
                    bean.setTitle(sartId + "-" + endId);
                }

                datas.add(bean);
            }
            view.showNumberList(datas, true);
        }
    }

    public void loadDirectory(ShowFragment showFragment, BookIBean book, String directoryTitle, int partIndex, int pageSize, int pageCount) {
        this.partIndex = partIndex;
        this.book = book;
        this.directoryTitle = directoryTitle;
        this.pageSize = pageSize;
        this.pageCount = pageCount;
        // The fragment's host activity is cast to AlbumDetailActivity, so hosting the fragment in
        // any other activity throws ClassCastException.
        requestDirectory((AlbumDetailActivity) showFragment.getActivity(), book, directoryTitle, partIndex, pageSize, pageCount);
    }

    public void requestDirectory(final AlbumDetailActivity activity,
                                 final BookIBean book,
                                 final String directoryTitle,
                                 final int partIndex,
                                 final int pageSize,
                                 final int pageCount) {
        // A null book or null id sends an empty id, rather than failing before the request is
        // made.
        String bookId = "";
        if (book != null && book.getBookId() != null) {
            bookId = book.getBookId();
        }

        // The request takes the book id, the page count as text, the directory title and the page
        // size, in that order.
        directoryRequest = new AudioDirectoryRequest(bookId, String.valueOf(pageCount),
                directoryTitle, pageSize);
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
                    // Code 137 reports a directory load failure to the view. Any other code only
                    // hides the loading indicator.
                    if (137 == mCode) {
                        getView().onDirectoryLoadFailed();
                    } else {
                        getView().hideLoading();
                    }
                }
            }

            @Override
            public void onSuccess(BookDirectoryList result) {
                LogUtils.trace();
                if (isViewAttached()) {
                    if (result != null) {
                        // The field is replaced before applyDirectory runs, so later callers see
                        // this page's chapters.
                        chapters = result.getChapterList();
                        applyDirectory(activity, chapters, getView(), null);
                    } else {
                        getView().onDirectoryLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Compares the main looper with the current thread's looper. The result is true only on the
     * Android main thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Forwards the first checked NumberBean in the adapter's data to the view. Nothing happens
     * when the data is null or empty, or when no bean is checked.
     */
    public void onNumberSelected(NumberSelectAdapter adapter) {
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                NumberBean bean = adapter.getData().get(i);
                if (bean.isChecked) {
                    getView().onNumberChecked(bean);
                    break;
                }
            }
        }
    }

    /**
     * Copies the playing and prepared flags from selected onto the chapter with the same id, and
     * resets progress and both flags on every other non-null chapter. Example: for ids a, b, c
     * with b selected, index 1 is returned and a and c are reset. The null and blank guards sit in
     * the loop condition, so in those cases nothing changes and 0 is returned; no match also
     * returns 0.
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
