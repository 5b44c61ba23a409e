/*
 * Shows a book's chapter directory as a list that grows in both directions around the reading
 * position. initViews reads the arguments, styles the list for the day or night theme and loads
 * the cached directory, falling back to a server request when the cache returns null. Pulling down
 * fetches the earlier page and scrolling to the bottom fetches the next one, both through
 * loadDirectory, whose loading flag allows one request at a time. appendDirectory merges each page
 * into directoryList, and refreshList recomputes the prevChapter and nextChapter cursors from its
 * ends. Tapping a row reports its chapter number to the DirectoryListener.
 */
package com.tortemex.fread.bookview.view.directoryView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.PullRefresh;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.request.FullDirectoryRequest;
import com.tortemex.fread.bookview.view.directoryView.adapter.BookDirectoryAdapter;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 目录列表Fragment
 */
public class BookDirectoryFragment extends BaseFragment implements PullRefresh.RefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_CHAPTER_NUM = "chapterNum";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String KEY_THEME_NUM = "themeNum";

    private SmartRefreshLayout refreshLayout;
    private DirectoryListener chapterSelectListener;

    private ListView listView;
    private BookDirectoryAdapter adapter;

    private RelativeLayout markLayout;
    private boolean loading;
    private int scrollState;

    private RelativeLayout emptyView;

    private int position = 0;
    private LinkedList<BookDirectoryInfo> directoryList = new LinkedList<BookDirectoryInfo>();//列表
    private Handler handler = new Handler();

    /**
     * Direction codes passed to FullDirectoryRequest and compared in appendDirectory: "0" prepends
     * an earlier page and "1" appends a later one.
     */
    private String DIRECTION_PREVIOUS = "0";
    private String DIRECTION_NEXT = "1";
    private String bookId = "3036908";//书号
    private int startChapter = 5;  //阅读起始章节
    /**
     * Both cursors are recalculated from the first and last loaded chapters after every non-empty
     * merge.
     */
    private int prevChapter = 1;  //上一页的起始章节
    private int nextChapter = 1;   //下一页的起始章节
    private int themeNum = 0;

    private boolean nightMode = false;
    private EventReceiver receiver = new EventReceiver();

    /**
     * Arguments and listener are both set here. initViews reads the arguments without a null
     * check, so the fragment should be created through this method.
     */
    public static BookDirectoryFragment newInstance(DirectoryListener chapterSelectListener, Bundle arg) {
        BookDirectoryFragment fragment = new BookDirectoryFragment();
        fragment.setArguments(arg);
        fragment.setChapterSelectListener(chapterSelectListener);
        return fragment;
    }

    private void readArguments(Bundle arg) {
        bookId = arg.getString(KEY_BOOK_ID);
        startChapter = arg.getInt(KEY_CHAPTER_NUM);
        // A missing chapter key makes getInt return 0, which is treated as chapter 1.
        if(startChapter==0){
            startChapter=1;
        }
        themeNum = arg.getInt(KEY_THEME_NUM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_recyclelist_contain_layout;
    }

    @Override
    protected void initViews() {
        LogUtils.debug("PreLoader", "initView");
        nightMode = PrefUtils.getBoolean("SettingThemeNight", false);
        readArguments(getArguments());
        markLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mark);
        emptyView=(RelativeLayout)rootView.findViewById(R.id.shelf_history_empty);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.fy_lv);

        listView.setFastScrollEnabled(true);
        if (nightMode) {
            markLayout.setBackgroundColor(Color.parseColor("#222222"));
            listView.setDivider(new ColorDrawable(0xff111111));
        } else {
            markLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            listView.setDivider(new ColorDrawable(0xffd1d1d1));
        }
        listView.setDividerHeight(CommonUtils.dp2px(0.5f));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // The adapter starts with the same list instance, and refreshList hands it the current
        // list again after each merge.
        adapter = new BookDirectoryAdapter(directoryList, bookId, startChapter, themeNum);
        // The first request starts three chapters before the reading position, clamped at 1: start
        // 10 gives 7, start 2 gives 1.
        if (startChapter > 3) {
            prevChapter = startChapter - 3;
        } else {
            prevChapter = 1;
        }
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDirectory(prevChapter, DIRECTION_PREVIOUS);
            }
        });
        LogUtils.trace();
        // The cache is tried first and its result is merged as a next page. Only a null result
        // falls through to a server request from prevChapter, also in the next direction, so that
        // first page still triggers the scroll to the start chapter.
        DownloadDirectoryManager.getInstance().loadCachedDirectory(bookId, false, new DownloadDirectoryManager.DirectoryCallback() {
            @Override
            public void onError(String msg) {
                LogUtils.error("errorMsg:" + msg);
            }

            @Override
            public void onSuccess(BookDirectoryList bookDirectoryList) {
                appendDirectory(bookDirectoryList, DIRECTION_NEXT);
                if(bookDirectoryList==null){
                    loadDirectory(prevChapter, DIRECTION_NEXT);
                }
            }
        });

    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        loadDirectory(prevChapter, DIRECTION_PREVIOUS);
    }

    /**
     * 请求章节数据渲染
     */
    private void loadDirectory(int num, final String direction) {
        LogUtils.trace();
        // Drops the call while a request is in flight. This also absorbs the repeated onScroll
        // callbacks that fire while the list sits at its bottom.
        if(loading){
            return;
        }
        loading=true;
        FullDirectoryRequest directoryRequest = new FullDirectoryRequest((AppCompatActivity) getActivity(), bookId, num, direction, new callback.RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                loading=false;
                // A null result still clears the flag and ends the refresh indicator, leaving the
                // list unchanged.
                if (object == null) {
                    finishRefresh();
                    return;
                }
                BookDirectoryList dir = (BookDirectoryList) object;
                appendDirectory(dir, direction);
                finishRefresh();
            }

            @Override
            public void onError(String errorMsg) {
                loading=false;
                CommonUtils.showToast(errorMsg, false);
                // On failure the list is refreshed so the empty view appears if nothing has loaded
                // yet.
                refreshList();
                finishRefresh();
            }
        });
    }

    /**
     * 加载上一页或者下一页数据
     */
    public void appendDirectory(BookDirectoryList directoryBeans, String direction) {
        try {
            // Null or empty pages return early, so refreshList does not run and the cursors keep
            // their old values.
            if (directoryBeans == null || directoryBeans.getList() == null) {
                return;
            }
            List<BookDirectoryInfo> list = directoryBeans.getList();
            if (list == null || list.size() == 0) {
                return;
            }
            if (direction.equals(DIRECTION_PREVIOUS)) {
                if (directoryList == null) {
                    directoryList = new LinkedList<BookDirectoryInfo>();
                }
                // Walking the page backwards with addFirst keeps its order: page [3, 4, 5] is
                // prepended as 5, then 4, then 3, giving 3, 4, 5 ahead of the old first entry.
                for (int i = list.size() - 1; i >= 0; i--) {
                    directoryList.addFirst(list.get(i));
                }
                refreshList();
            } else if (direction.equals(DIRECTION_NEXT)) {
                if (directoryList == null) {
                    directoryList = new LinkedList<BookDirectoryInfo>();
                }
                // Measured before adding, so only a page loaded into an empty list scrolls to the
                // reading position.
                boolean firstPage = directoryList.size() == 0;
                if (firstPage) {
                    for (int i = 0; i < list.size(); i++) {
                        directoryList.addLast(list.get(i));
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        directoryList.addLast(list.get(i));
                    }
                }
                refreshList();
                if (firstPage) {
                    scrollToStartChapter();
                }
            }
        } catch (Exception e) {
        }
    }

    private void scrollToStartChapter() {
        // Selects the first row whose chapter number equals startChapter; if no row matches, the
        // list is not scrolled.
        for (int i = 0; i < directoryList.size(); i++) {
            if (directoryList.get(i) != null && directoryList.get(i).getChapterNum() == startChapter) {
                listView.setSelection(i);
                return;
            }
        }
    }

    private void refreshList() {
        if (directoryList == null || directoryList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            // With chapters 7 to 56 loaded, prevChapter becomes 7 and nextChapter 57, the values
            // used by the next pull-down and bottom-scroll requests.
            prevChapter = directoryList.get(0).getChapterNum();
            nextChapter = directoryList.get(directoryList.size() - 1).getChapterNum() + 1;

            if (adapter != null) {
                adapter.setChapters(directoryList);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        if (chapterSelectListener != null) {
            // The list position is used directly as the index into directoryList, so rows and
            // entries must stay one to one. Out-of-range or null entries are ignored.
            if (directoryList == null || directoryList.size() <= i || directoryList.get(i) == null) {
                return;
            }
            BookDirectoryInfo b = directoryList.get(i);

            chapterSelectListener.onChapterSelected(bookId, b.getChapterNum());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Loads the next page only when the last row is visible, the list is non-empty and the
        // scroll state is not idle. Because scrollState starts idle, laying out the list before
        // any user scroll fires no request.
        if(view.getLastVisiblePosition() ==  totalItemCount -1){
            if(totalItemCount>0){
                if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    //滑到底部自动加载下一页
                    loadDirectory(nextChapter, DIRECTION_NEXT);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState=scrollState;
    }

    //完成刷新
    public void finishRefresh(){
        // Ends both the pull-down and load-more indicators as successful, and does nothing before
        // the views are bound.
        if(refreshLayout!=null){
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    public void setChapterSelectListener(DirectoryListener chapterSelectListener) {
        this.chapterSelectListener = chapterSelectListener;
    }

    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
