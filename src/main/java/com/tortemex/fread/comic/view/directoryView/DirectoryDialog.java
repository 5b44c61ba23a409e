/*
 * Left-anchored chapter directory dialog that loads a book's chapter list in pages and opens or
 * reports the tapped chapter. onCreate loads a first window starting three chapters before the
 * current one. Pulling to refresh prepends earlier chapters, and scrolling to the bottom appends
 * later ones. Every load goes through loadChapters, which the loading flag limits to one request
 * at a time. handleChapters merges results into the list shared with the adapter and shows a
 * footer row while more chapters remain. A tap hands the chapter number to the listener if one was
 * given, otherwise opens the comic reader, and then cancels the dialog.
 */
package com.tortemex.fread.comic.view.directoryView;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.common.ComicNavigator;
import com.tortemex.fread.comic.request.BookDirectoryRequest;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDialog extends BaseDialog implements com.melrevia.common.view.PullRefresh.RefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView listView;
    private DirectoryAdapter adapter;
    private AppCompatActivity activity;
    /**
     * Last scroll state reported by onScrollStateChanged; onScroll uses it to ignore reaching the
     * bottom while the list is idle.
     */
    private int scrollState;
    private SmartRefreshLayout refreshLayout;
    private List<BookDirectoryInfo> chapters = new ArrayList<>();
    private int currentChapter;
    private View emptyView;
    private String bookId;
    private ProgressBar progressBar;
    private View footerView;
    private ChapterSelectListener chapterListener;
    private boolean showFirstAsCurrent;
    /**
     * Set when a request starts and cleared by finishLoading, which every callback path reaches;
     * loadChapters calls made in between are ignored.
     */
    private boolean loading = false;

    public DirectoryDialog(AppCompatActivity activity, String bookId, int currentChapter) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.currentChapter = currentChapter;
        // Without a listener, taps open the reader, and the top row is highlighted instead of the
        // row matching currentChapter.
        showFirstAsCurrent = true;
        show();
    }

    public DirectoryDialog(AppCompatActivity activity, String bookId, int currentChapter, ChapterSelectListener chapterListener) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.currentChapter = currentChapter;
        this.chapterListener = chapterListener;
        showFirstAsCurrent = false;
        show();
    }


    private void updateEmptyView() {
        if (null == chapters || chapters.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void addFooter() {
        // Checking the count keeps the footer from being added twice.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(getFooterView());
        }
    }

    private void handleChapters(List<BookDirectoryInfo> data, int total, boolean loadMore, boolean refresh) {
        if (loadMore) {
            if (refresh) {
                chapters.clear();
            }
            chapters.addAll(data);
            adapter.setChapters(chapters);
            // The footer is dropped once the last loaded chapter number reaches the total, for
            // example total 120 with last chapter 120; otherwise it stays to signal that more
            // chapters remain.
            if (chapters.size() > 0 && chapters.get(chapters.size() - 1).getChapterNum() >= total) {
                removeFooter();
            } else {
                addFooter();
            }
            finishLoading();
        } else {
            // Earlier chapters are inserted at index 0 from the end of the page backwards so they
            // keep their order. A page 4, 5, 6 goes in as 6, then 5, then 4, ending as 4, 5, 6
            // ahead of the existing rows.
            for (int i = data.size() - 1; i >= 0; i--) {
                chapters.add(0, data.get(i));
            }
            adapter.setChapters(chapters);
            finishLoading();
        }
    }

    private void loadChapters(int chapter, boolean loadMore, boolean refresh) {

        if (loading) {
            return;
        }

        loading = true;

        // loadMore is passed to the request and also kept for handleChapters, which appends when
        // it is true and prepends when it is false; refresh only decides whether the list is
        // cleared first.
        BookDirectoryRequest bookDirectoryRequest = new BookDirectoryRequest(activity, bookId, chapter, loadMore, new RequestCallback() {
            @Override
            public void onFailure(String result) {
                CommonUtils.showToast(result, false);
                finishLoading();
                // On failure, the footer is removed so no pending-load row stays visible.
                removeFooter();
                updateEmptyView();
            }

            @Override
            public void onSuccess(Object result) {
                if (null != result) {
                    BookDirectoryList bookDirectoryList = (BookDirectoryList) result;
                    int total = bookDirectoryList.getTotal();
                    List<BookDirectoryInfo> data = bookDirectoryList.getList();
                    handleChapters(data, total, loadMore, refresh);
                    updateEmptyView();
                } else {
                    finishLoading();
                    updateEmptyView();
                }

            }
        });

    }

    private View getFooterView() {
        // Inflated once and reused, because removeFooterView must receive the same view instance
        // that addFooterView added.
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.listview_foot_view_layout, null);
        }
        return footerView;
    }


    private void removeFooter() {
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(getFooterView());
        }
    }

    private void finishLoading() {
        progressBar.setVisibility(View.GONE);
        resetRefreshState();
        loading = false;
    }


    public void resetRefreshState() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_directory_layout);
        setCanceledOnTouchOutside(true);
        super.initWindow(savedInstanceState, Gravity.LEFT);

        emptyView = findViewById(R.id.shelf_history_empty);
        progressBar = findViewById(R.id.dialog_directory_layout_pb);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        listView = findViewById(R.id.fy_lv);
        listView.setFastScrollEnabled(true);
        listView.setDivider(new ColorDrawable(0xffd1d1d1));
        listView.setDividerHeight(CommonUtils.dipToPx(0.5f));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        adapter = new DirectoryAdapter(activity, currentChapter, showFirstAsCurrent);
        listView.setAdapter(adapter);

        int chapter = currentChapter;
        // The first page starts three chapters before the current one, clamped to 1: current 10
        // loads from 7, and current 2 loads from 1.
        if (currentChapter > 3) {
            chapter = currentChapter - 3;
        } else {
            chapter = 1;
        }
        loadChapters(chapter, true, true);

    }

    // 刷新加载
    @Override
    public void onRefresh() {

        if (null != chapters && chapters.size() > 0) {
            // Requests the chapter before the first loaded one, for example first row 7 requests
            // 6; a first chapter number of 0 is requested unchanged.
            int chapter = chapters.get(0).getChapterNum();
            if (chapter >= 1) {
                chapter = chapter - 1;
            }
            loadChapters(chapter, false, false);
        } else {
            // With nothing loaded, a refresh clears the list and reloads starting at
            // currentChapter itself rather than three chapters earlier.
            loadChapters(currentChapter, true, true);
        }

    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the chapter count belong to the footer row, so taps there are
        // ignored.
        if (position >= chapters.size()) {
            return;
        }
        int chapterNum = chapters.get(position).getChapterNum();
        if (null != chapterListener) {
            chapterListener.onChapterSelected(chapterNum);
        } else {
            ComicNavigator.startComicReaderAtChapter(activity, bookId, chapterNum);
        }
        cancel();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the chapter after the last loaded one while the user scrolls with the last row,
        // counting the footer, in view; for example, last chapter 30 requests 31. The loading flag
        // keeps repeated onScroll calls from sending duplicate requests.
        if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > 0 && scrollState != SCROLL_STATE_IDLE
                && !chapters.isEmpty()) {
            int chapter = chapters.get(chapters.size() - 1).getChapterNum() + 1;
            loadChapters(chapter, true, false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

}
